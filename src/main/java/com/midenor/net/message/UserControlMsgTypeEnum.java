/*
 * Lists the control commands carried in UserControlMsg, each with a fixed integer code that goes
 * on the wire as a single byte. BuildFrom turns a code back into a constant and GetCommandString
 * turns a constant into its command text. Both work through explicit if chains rather than
 * iterating values(), so a new constant must be added to each chain, or it maps to Unknown and to
 * an empty string. Codes 1 to 14 are in use and 0 is Unknown.
 */
package com.midenor.net.message;

public enum UserControlMsgTypeEnum
{
    // 空命令.
    Unknown(0),

    // 全屏勾选.
    FullScreenOn(1),

    // 全屏不勾选.
    FullScreenOff(2),

    // 放大字体.
    ZoomIn(3),

    // 缩小字体.
    ZoomOut(4),

    // 上一个单词.
    PreWord(5),

    // 下一个单词.
    NextWord(6),

    // 播放声音.
    PlayAudio(7),

    // 停止播放.
    StopAudio(8),

    // 显示窗口.
    ShowWindow(9),

    // 隐藏窗口.
    HideWindow(10),

    // 开启置顶.
    TopMostOn(11),

    // 关闭置顶.
    TopMostOff(12),
    
    // 强制同步命令
    ForceSynchronize(13),
    
    // 跳到某个单词命令
    GotoWord(14),
    

    ;

    /**
     * The wire code; each constant has a distinct code, so the lookups below match at most one
     * constant.
     */
    private int value;

    private UserControlMsgTypeEnum(int v)
    {
        value = v;
    }

    public int GetValue()
    {
        return value;
    }

    /**
     * Returns the constant whose code equals v, e.g. 6 gives NextWord; 0, negative values and
     * anything above 14 all reach the Unknown fallback, since Unknown has no branch of its own.
     */
    public static UserControlMsgTypeEnum BuildFrom(int v)
    {
        if (v == FullScreenOn.GetValue())
        {
            return FullScreenOn;
        }

        if (v == FullScreenOff.GetValue())
        {
            return FullScreenOff;
        }

        if (v == ZoomIn.GetValue())
        {
            return ZoomIn;
        }

        if (v == ZoomOut.GetValue())
        {
            return ZoomOut;
        }

        if (v == PreWord.GetValue())
        {
            return PreWord;
        }

        if (v == NextWord.GetValue())
        {
            return NextWord;
        }

        if (v == PlayAudio.GetValue())
        {
            return PlayAudio;
        }

        if (v == StopAudio.GetValue())
        {
            return StopAudio;
        }

        if (v == ShowWindow.GetValue())
        {
            return ShowWindow;
        }

        if (v == HideWindow.GetValue())
        {
            return HideWindow;
        }

        if (v == TopMostOn.GetValue())
        {
            return TopMostOn;
        }

        if (v == TopMostOff.GetValue())
        {
            return TopMostOff;
        }
        
        if(v == ForceSynchronize.GetValue()){
            return ForceSynchronize;
        }
        // GotoWord is the last code checked; a constant added after it needs its own branch before
        // the Unknown fallback.
        if(v == GotoWord.GetValue()){
            return GotoWord;
        }

        return Unknown;
    }

    /**
     * Compares this constant's code with each known code and returns the matching name text, e.g.
     * ZoomIn yields "ZoomIn"; Unknown falls through to an empty string.
     */
    public String GetCommandString()
    {
        if (value == FullScreenOn.GetValue())
        {
            return "FullScreenOn";
        }

        if (value == FullScreenOff.GetValue())
        {
            return "FullScreenOff";
        }
        if (value == ZoomIn.GetValue())
        {
            return "ZoomIn";
        }
        if (value == ZoomOut.GetValue())
        {
            return "ZoomOut";
        }
        if (value == PreWord.GetValue())
        {
            return "PreWord";
        }
        if (value == NextWord.GetValue())
        {
            return "NextWord";
        }
        if (value == PlayAudio.GetValue())
        {
            return "PlayAudio";
        }
        if (value == StopAudio.GetValue())
        {
            return "StopAudio";
        }
        if (value == ShowWindow.GetValue())
        {
            return "ShowWindow";
        }

        if (value == HideWindow.GetValue())
        {
            return "HideWindow";
        }

        if (value == TopMostOn.GetValue())
        {
            return "TopMostOn";
        }

        if (value == TopMostOff.GetValue())
        {
            return "TopMostOff";
        }
        if (value == ForceSynchronize.GetValue())
        {
            return "ForceSynchronize";
        }
        
        if (value == GotoWord.GetValue())
        {
            return "GotoWord";
        }

        return "";
    }
}
