/*
 * Times study sessions and reports each one as a UseTimeLog through DataReport. A report is made
 * when studying stops, when onStop runs while studying, or on a manual push. beginTime and
 * isStudying are static, so every instance shares one session.
 */
package com.midenor.tools;

import com.midenor.config.UseTimeLog;
import com.midenor.main.MainActivity;
import com.midenor.modular.Stuty.DataReport;

public class StudyTimeCounter {

    private static long beginTime =0;
    private static boolean isStudying=false;


    public void onStart(){
        beginTime = System.currentTimeMillis();
    }

    public void onStop(){
        if(isStudying) pushUseTime();
    }

    /*
     * 设置正在使用中的标志
     *
     */
    public void setIsStudying(boolean studying){
        if(studying){
            beginTime = System.currentTimeMillis();
        }else if(isStudying){
            //自动推送使用数据
            pushUseTime();
        }
        isStudying = studying;
    }

    /*
     * 手动推送上传使用数据
     */
    public void manualPushUseTime(){
        if(isStudying){
            pushUseTime();
        };
    }

    private void pushUseTime(){
        if(beginTime<=0) return;
        UseTimeLog log = new UseTimeLog();
        log.UserId = (int) MainActivity.app.SysConfig.LastLoginUserID;
        log.BeginTime = beginTime;
        log.EndTime = System.currentTimeMillis();
        long longtime = (log.EndTime - log.BeginTime)/1000;
        // Intervals of 3 seconds or less are not sent and beginTime is kept, so that time is
        // included in the next push.
        if(longtime>3){
            log.TimeLong= longtime;
            beginTime =log.EndTime;//后续推动不会重复上传本段时间
            DataReport.ReportJson(log);
        }
    }

}
