/*
 * Draws one board cell as a rounded square whose border and corners scale with the view width.
 * Background cells get a translucent fill with no border. Piece cells get a white fill, a border
 * and a center dot in a color that Globals picks from index, and an index of -1 draws nothing.
 */
package com.velvoza.tenblocks;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

public class Block extends View {

    Paint paint = new Paint();

    int index;
    int yPos;
    int xPos;
    /**
     * Must be set before the first draw, since onDraw unboxes it.
     */
    Boolean isBgBlock;

    /**
     * Zero means unset: the first draw copies the canvas size in, and later draws reuse it.
     */
    float width;
    float height;

    public Block(Context context) {
        super(context);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.save();

        if(this.width == 0) {
            this.width = canvas.getWidth();
        }
        if(this.height == 0) {
            this.height = canvas.getHeight();
        }

        // Border and corner radius are each an eighth of the width, so an 80-pixel cell gets a
        // 10-pixel border, 10-pixel corners and a 5-pixel inset that keeps the stroke inside the
        // canvas.
        float wdLine = this.width / 8;
        float radius = this.width / 8;

        if(isBgBlock == true) {
            wdLine = 0;
        }

        float minx = 0 + wdLine / 2;
        float maxx = this.width - wdLine / 2;
        float miny = 0 + wdLine / 2;
        float maxy = this.height - wdLine / 2;

        if(index != -1) {
            Path path = new Path();
            RectF oval = new RectF();

            // Traced clockwise from the top-left, with one 90-degree arc per corner in a box two
            // radii square.
            path.moveTo(minx, miny + radius);
            oval.set(minx, miny, minx + radius * 2, miny + radius * 2);
            path.arcTo(oval, 180, 90);

            path.lineTo(maxx - radius, miny);
            oval.set(maxx - radius * 2, miny, maxx, miny + radius * 2);
            path.arcTo(oval, 270, 90);

            path.lineTo(maxx, maxy - radius);
            oval.set(maxx - radius * 2, maxy - radius * 2, maxx, maxy);
            path.arcTo(oval, 0, 90);

            path.lineTo(minx + radius, maxy);
            oval.set(minx, maxy - radius * 2, minx + radius * 2, maxy);
            path.arcTo(oval, 90, 90);

            path.lineTo(minx, miny + radius);
            path.close();

            if(isBgBlock) {
                this.paint.setColor(0x40808080);
                this.paint.setStyle(Paint.Style.FILL);
                this.paint.setAntiAlias(true);
                canvas.drawPath(path, this.paint);
            } else {
                this.paint.setColor(Color.WHITE);
                this.paint.setStyle(Paint.Style.FILL);
                this.paint.setAntiAlias(true);
                canvas.drawPath(path, this.paint);

                // The color depends only on the last decimal digit of index.
                this.paint.setColor(Globals.sharedInstance().getColorOfNumber(index));
                this.paint.setStyle(Paint.Style.STROKE);
                this.paint.setStrokeWidth(wdLine);
                this.paint.setAntiAlias(true);
                canvas.drawPath(path, this.paint);

                this.paint.setColor(Globals.sharedInstance().getColorOfNumber(index));
                this.paint.setStyle(Paint.Style.FILL);
                this.paint.setAntiAlias(true);
                canvas.drawCircle(this.width / 2, this.height / 2, this.width / 4, this.paint);
            }

        }

        canvas.restore();
    }

}
