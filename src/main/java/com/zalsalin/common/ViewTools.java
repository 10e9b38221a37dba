package com.zalsalin.common;

public class ViewTools {
    /**
     * 微调字体大小的方法。用于适配。
     * @param screenWidth 屏幕的宽
     * @param screenHeight 屏幕的高
     * @return 字体大小比率，最小为15
     */
    public static int adjustFontSize(int screenWidth, int screenHeight) {
        int rate=0;
        if(screenWidth<=screenHeight){//如果宽<=高，用高为号码确定字体的大小比率！
            // Example: a 480x800 portrait screen gives 5*800/320 = 12, which is then raised to 15.
            rate=(int) (5.0f * screenHeight / 320.0f);
        }else{//如果宽>高，用宽为号码确定字体的大小比率！！
            rate=(int) (5.0f * screenWidth / 320.0f);
        }
        System.out.println("rate:"+rate);
        //如果比率太小了，则手动将比率设置成15
        if (rate < 15) {
            rate = 15;
        }
        return rate;
    }
}
