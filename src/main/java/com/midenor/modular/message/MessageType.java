/*
 * Integer codes for word-audio messages, held in a nested class and read as
 * MessageType.WordAudioMessages.Play and so on.
 */
package com.midenor.modular.message;

public class MessageType {

    //与单词播放相关的消息
    public class WordAudioMessages{
        /**
         * Codes run consecutively from Play, so a new code should take the next unused value to
         * keep every code distinct.
         */
        public static final int Play = 1073741824;
        public static final int Stop = 1073741825;
        public static final int ReadContent = 1073741826;//听写请求读内容
        public static final int CheckSentencePlayFinished = 1073741827;//朗读检测结束
        public static final int PlayStateChanged = 1073741828;//播放状态变更
        public static final int PlayWordChanged = 1073741829;//播放的单词变更事件
        public static final int AudioContentPlayFinish = 1073741830;//音频内容播放结束，用于检查听力结果
        public static final int PlayerStoped = 1073741831;//手动直接点击退出
    }
}
