/*
 * Draws a drawable background: a white fill overlaid with a faint gray text mark repeated in rows
 * tilted by 30 degrees. Each row is shifted by one text width from the row before it, so the marks
 * form a staggered grid. The text and its size come from the constructor, and the look is set
 * fresh on each draw call.
 */
package com.ralvarex.android.xuzhou.base;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class WaterMarkBg extends Drawable {
    private final Paint paint;
    private String logo;
    private int size;

    @Override

    public void draw(@NonNull Canvas canvas) {

        int width = getBounds().right;              //绘制区域宽度
        // Example: if bounds bottom is 700, height becomes 1000 and h becomes 100, so ten rows are
        // drawn at y = 100 through 1000.
        int height = getBounds().bottom + 300; //绘制区域高度（额外留出旋转后的空间）
        canvas.drawColor(Color.parseColor("#FFFFFF"));
        paint.setColor(Color.GRAY);
        paint.setAlpha(60);   //透明度
        paint.setAntiAlias(true);
        paint.setTextSize(size);
        // Saving before the rotate and restoring afterwards keeps the tilt from affecting anything
        // drawn on this canvas later.
        canvas.save();
        canvas.rotate(-30f);//绘制字体文字旋转角度（固定每排字体一致）
        float textWidth = paint.measureText(logo);//绘制字体文字宽度

        int count = 0;                              //循环次数
        int h = height /10;
        for (int positionY = h; positionY <= height; positionY += h) {         //每排间距为绘制高度的十分之一

            // Example: with width 600 and textWidth 120, even rows start at -600 and odd rows at
            // -480. Marks in a row are 240 apart, so each row fills the gaps of the row above.
            float fromX = -width + (count++ % 2) * textWidth;  //依据循环次数动态调节每排字体初始位置,造成交错显示排序的效果
            float positionX = fromX;

            while (positionX < width) {                                         //完成每排字体展示后换下一排

                canvas.drawText(logo, positionX, positionY, paint);
                positionX += 2 * textWidth;                                     //同排相邻文字起点间距为两个文字宽度
            }
        }
        canvas.restore();
    }

    public WaterMarkBg(String logo, int size) {
        paint = new Paint();
        this.logo = "徐州人社";
        this.size = 30;
        this.logo = logo;
        this.size = size;
    }

    @Override
    public void setAlpha(@IntRange(from = 0, to = 255) int i) {

    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return 0;
    }
}
