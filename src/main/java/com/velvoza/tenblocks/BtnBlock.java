/*
 * Draws a round-cornered button with an optional colored disc and a white vector icon, sized from
 * the view height and centered on the view width. The caller-set fields decide the layers:
 * isResultButton gives a fill chosen by the stored night-mode preference, and isResultScoreButton
 * stops after the border. shapeIndex picks one of the Globals.BtnShapeIndex icons, and
 * isHighlighted swaps the disc and icon colors. The other colors come from Globals by the last
 * digit of index. One Paint is reused for every layer, so each layer sets its own color and style
 * before drawing.
 */
package com.velvoza.tenblocks;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Path.Direction;
import android.graphics.RectF;
import android.widget.Button;

public class BtnBlock extends Button {

    int index;
    /**
     * Compared against the Globals.BtnShapeIndex constants; a value matching none of them draws
     * the disc with no icon.
     */
    int shapeIndex;
    Boolean isResultButton = false;
    Boolean isResultScoreButton = false;
    /**
     * When true, the fill takes the piece color at alpha 204 of 255, and the disc and icon trade
     * colors.
     */
    Boolean isHighlighted = false;

    Paint paint = new Paint();

    public BtnBlock(Context context) {
        super(context);
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.save();

        float width = canvas.getWidth();
        float height = canvas.getHeight();

        // The border is height/32 and the corner radius height/8, so a 64-pixel-tall button gets a
        // 2-pixel border, 8-pixel corners and a 1-pixel inset that keeps the stroke in bounds.
        float wdLine = height / 32;
        float radius = height / 8;

        float minx = 0 + wdLine / 2;
        float maxx = width - wdLine / 2;
        float miny = 0 + wdLine / 2;
        float maxy = height - wdLine / 2;

        Path path = new Path();
        RectF oval = new RectF();

        // Same clockwise rounded-rectangle trace as the board cells, with one 90-degree arc per
        // corner.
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

        if(isResultButton) {

            // The preference is read on every draw, so a night-mode change shows at the next
            // redraw without recreating the button.
            SharedPreferences prefs = this.getContext().getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
            boolean isNightMode = prefs.getBoolean("isNightMode", false);

            if(isNightMode) {
                paint.setColor(Color.BLACK);
            } else {
                paint.setColor(Color.WHITE);
            }
        } else {
            // Unless highlighted, plain buttons get an invisible fill, leaving only the border and
            // the layers drawn after it.
            paint.setColor(Color.TRANSPARENT);
        }

        // Highlighting overrides either fill; setAlpha runs after setColor because setColor
        // replaces the alpha as well.
        if(isHighlighted) {
            paint.setColor(Globals.sharedInstance().getColorOfNumber(index));
            paint.setAlpha(204);
        }

        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        canvas.drawPath(path, paint);

        // The border keeps the piece color in both states; only its opacity drops when
        // highlighted.
        if(this.isHighlighted) {
            paint.setColor(Globals.sharedInstance().getColorOfNumber(index));
            paint.setAlpha(204);
        } else {
            paint.setColor(Globals.sharedInstance().getColorOfNumber(index));
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(wdLine);
        paint.setAntiAlias(true);
        canvas.drawPath(path, paint);

        // Score buttons stop here, with just the fill and border.
        if(isResultScoreButton == false) {
            Path pathCircle = new Path();
            // The disc radius is height/2.8, for example 20 pixels on a 56-pixel-tall button. It
            // is white when highlighted so the icon can take the piece color.
            pathCircle.addCircle(width / 2, height / 2, height / 2.8f, Direction.CCW);
            pathCircle.close();

            if(this.isHighlighted) {
                paint.setColor(Color.WHITE);
            } else {
                paint.setColor(Globals.sharedInstance().getColorOfNumber(index));
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setAntiAlias(true);
            canvas.drawPath(pathCircle, paint);

            Path pathShape = new Path();
            if(shapeIndex == Globals.BtnShapeIndex_Play) {
                // Play icon: an equilateral triangle on a circle of radius height/5, with vertices
                // at 0, 120 and 240 degrees. Screen y grows downward, so for height 50 the points
                // are (cx+10, cy), (cx-5, cy+8.7) and (cx-5, cy-8.7), a triangle pointing right.
                float r = height / 5;
                double newAngle = 0;

                pathShape.moveTo(width / 2 + (float)(r * Math.cos(Math.toRadians(newAngle))), height / 2 + (float)(r * Math.sin(Math.toRadians(newAngle))));

                for(int i = 0; i < 2; i++) {
                    newAngle = newAngle + 120;
                    pathShape.lineTo(width / 2 + (float)(r * Math.cos(Math.toRadians(newAngle))), height / 2 + (float)(r * Math.sin(Math.toRadians(newAngle))));
                }

                paint.setColor(Color.WHITE);
                if(this.isHighlighted) {
                    paint.setColor(Globals.sharedInstance().getColorOfNumber(index));
                }
                pathShape.close();
                paint.setStyle(Paint.Style.FILL);
                paint.setAntiAlias(true);
                canvas.drawPath(pathShape, paint);
            } else if(shapeIndex == Globals.BtnShapeIndex_Rate) {

                // Rate icon: two triangles on the same circle form a six-pointed star. Starting at
                // 30 degrees gives vertices at 30, 150 and 270, and 270 is straight up on screen.
                float r = height / 5;
                float newAngle = 30;

                pathShape.moveTo(width / 2 + (float)(r * Math.cos(Math.toRadians(newAngle))), height / 2 + (float)(r * Math.sin(Math.toRadians(newAngle))));

                for(int i = 0; i < 2; i++) {
                    newAngle = newAngle + 120;
                    pathShape.lineTo(width / 2 + (float)(r * Math.cos(Math.toRadians(newAngle))), height / 2 + (float)(r * Math.sin(Math.toRadians(newAngle))));
                }

                paint.setColor(Color.WHITE);
                if(this.isHighlighted) {
                    paint.setColor(Globals.sharedInstance().getColorOfNumber(index));
                }
                pathShape.close();
                paint.setStyle(Paint.Style.FILL);
                paint.setAntiAlias(true);
                canvas.drawPath(pathShape, paint);

                // The second triangle, at 90, 210 and 330 degrees, points down; the path still
                // holds the first triangle, so this fill covers both.
                newAngle = 90;
                pathShape.moveTo(width / 2 + (float)(r * Math.cos(Math.toRadians(newAngle))), height / 2 + (float)(r * Math.sin(Math.toRadians(newAngle))));

                for(int i = 0; i < 2; i++) {
                    newAngle = newAngle + 120;
                    pathShape.lineTo(width / 2 + (float)(r * Math.cos(Math.toRadians(newAngle))), height / 2 + (float)(r * Math.sin(Math.toRadians(newAngle))));
                }

                paint.setColor(Color.WHITE);
                if(this.isHighlighted) {
                    paint.setColor(Globals.sharedInstance().getColorOfNumber(index));
                }
                pathShape.close();
                paint.setStyle(Paint.Style.FILL);
                paint.setAntiAlias(true);
                canvas.drawPath(pathShape, paint);
            } else if(shapeIndex == Globals.BtnShapeIndex_Home) {

                // Home icon roof: the base corners sit r·cos30 either side of center at
                // mid-height, and the apex at a quarter of the height. For height 60, r is 20, so
                // the base spans about ±17.3 pixels and the apex sits 15 pixels above it.
                float r = height / 3;
                float newAngle = 30;

                pathShape.moveTo(width / 2 + (float)(r * Math.cos(Math.toRadians(newAngle))), height / 2);
                pathShape.lineTo(width / 2,  height / 4);

                newAngle = 30;
                pathShape.lineTo(width / 2 - (float)(r * Math.cos(Math.toRadians(newAngle))), height / 2);

                paint.setColor(Color.WHITE);
                if(this.isHighlighted) {
                    paint.setColor(Globals.sharedInstance().getColorOfNumber(index));
                }
                pathShape.close();
                paint.setStyle(Paint.Style.FILL);
                paint.setAntiAlias(true);
                canvas.drawPath(pathShape, paint);


                Path pathRect = new Path();
                // The house body is wd/2 wide and wd/3.5 tall, hanging below the roof base; for
                // height 60, wd is about 42.9, giving roughly 21.4 by 12.2 pixels.
                float wd = height / 1.4f;
                pathRect.addRect(width / 2 - wd / 4, height / 2, width / 2 + wd / 4, height / 2 + wd / 3.5f, Direction.CCW);

                paint.setColor(Color.WHITE);
                if(this.isHighlighted) {
                    paint.setColor(Globals.sharedInstance().getColorOfNumber(index));
                }
                pathRect.close();
                paint.setStyle(Paint.Style.FILL);
                paint.setAntiAlias(true);
                canvas.drawPath(pathRect, paint);

            } else if(shapeIndex == Globals.BtnShapeIndex_Leaderboard) {
                // Leaderboard icon: three bars height/10 wide with 2-pixel gaps and a shared
                // bottom edge; the middle bar is height/3 tall.
                float wd = height / 10;
                float ht = height / 3;

                RectF rectSquare = new RectF();
                rectSquare.set(width / 2 - wd/2, height / 2 - ht /2, width / 2 + wd /2, height / 2 + ht/2);
                pathShape.addRect(rectSquare, Direction.CCW);

                paint.setColor(Color.WHITE);
                if(this.isHighlighted) {
                    paint.setColor(Globals.sharedInstance().getColorOfNumber(index));
                }
                pathShape.close();
                paint.setStyle(Paint.Style.FILL);
                paint.setAntiAlias(true);
                canvas.drawPath(pathShape, paint);


                Path pathShape1 = new Path();

                RectF rectSquare1 = new RectF();
                // The right bar starts halfway down the middle bar, so it is half its height.
                rectSquare1.set(rectSquare.right + 2, rectSquare.top + ht/2, rectSquare.right + 2 + wd, rectSquare.bottom);
                pathShape1.addRect(rectSquare1, Direction.CCW);

                paint.setColor(Color.WHITE);
                if(this.isHighlighted) {
                    paint.setColor(Globals.sharedInstance().getColorOfNumber(index));
                }
                pathShape1.close();
                paint.setStyle(Paint.Style.FILL);
                paint.setAntiAlias(true);
                canvas.drawPath(pathShape1, paint);

                pathShape = new Path();

                RectF rectSquare2 = new RectF();
                // The left bar starts two thirds of the way down, so it is a third of the middle
                // bar's height.
                rectSquare2.set(rectSquare.left - wd - 2, rectSquare.top + 2 * ht/3, rectSquare.left - 2, rectSquare.bottom);
                pathShape.addRect(rectSquare2, Direction.CCW);

                paint.setColor(Color.WHITE);
                if(this.isHighlighted) {
                    paint.setColor(Globals.sharedInstance().getColorOfNumber(index));
                }
                pathShape.close();
                paint.setStyle(Paint.Style.FILL);
                paint.setAntiAlias(true);
                canvas.drawPath(pathShape, paint);


            } else if(shapeIndex == Globals.BtnShapeIndex_Moon) {
                // Moon icon: an arc sweeping 270 degrees clockwise from the 0-degree point, closed
                // by a straight chord back to its start and filled.
                float radius1 = height / 5;

                RectF rectSquare = new RectF();
                rectSquare.set(width / 2 - radius1, height / 2 - radius1, width / 2 + radius1, height / 2 + radius1);
                pathShape.addArc(rectSquare, 0, 270);

                paint.setColor(Color.WHITE);
                if(this.isHighlighted) {
                    paint.setColor(Globals.sharedInstance().getColorOfNumber(index));
                }
                pathShape.close();
                paint.setStyle(Paint.Style.FILL);
                paint.setAntiAlias(true);
                canvas.drawPath(pathShape, paint);

                pathShape = new Path();
                RectF rectSquare1 = new RectF();
                // A second shape of the same radius, centered r/2 right and r/2 up, is filled in
                // the disc color to cut a bite from the first and leave a crescent. Highlighting
                // swaps the two colors to match the white disc.
                rectSquare1.set(width / 2 - radius1/2, height / 2 - 3 * radius1/2, width / 2 + 3 * radius1/2, height / 2 + radius1/2);
                pathShape.addArc(rectSquare1, 0, 270);

                paint.setColor(Globals.sharedInstance().getColorOfNumber(index));
                if(this.isHighlighted) {
                    paint.setColor(Color.WHITE);
                }
                pathShape.close();
                paint.setStyle(Paint.Style.FILL);
                paint.setAntiAlias(true);
                canvas.drawPath(pathShape, paint);
            } else if(shapeIndex == Globals.BtnShapeIndex_Sun) {
                // Sun icon: radius is reused here, since the rounded path is already built. It
                // becomes 1.5/7 of height/1.4, about 10.7 pixels for height 70, and the stroke
                // width still holds wdLine from the border.
                float ht = height / 1.4f;
                radius = ht * 1.5f / 7;

                pathShape.addCircle(width / 2, height / 2, radius, Direction.CCW);
                pathShape.close();

                if(this.isHighlighted) {
                    paint.setColor(Globals.sharedInstance().getColorOfNumber(index));
                } else {
                    paint.setColor(Color.WHITE);
                }
                paint.setStyle(Paint.Style.STROKE);
                paint.setAntiAlias(true);
                canvas.drawPath(pathShape, paint);

                float newAngle = 0;

                pathShape = new Path();
                // Rays start wdLine outside the circle and extend 3 pixels. The angle advances 45
                // degrees per step, so the rays fall on the eight compass directions.
                float r = radius + wdLine;
                // Short rays around the circle
                for(int i = 0; i < 12; i++) {
                    pathShape.moveTo(width / 2 + (float)(r * Math.cos(Math.toRadians(newAngle))), height / 2 + (float)(r * Math.sin(Math.toRadians(newAngle))));
                    pathShape.lineTo(width / 2 + (float)((r + 3) * Math.cos(Math.toRadians(newAngle))), height / 2 + (float)((r + 3) * Math.sin(Math.toRadians(newAngle))));
                    newAngle = newAngle + 45;
                }

                if(this.isHighlighted) {
                    paint.setColor(Globals.sharedInstance().getColorOfNumber(index));
                } else {
                    paint.setColor(Color.WHITE);
                }
                paint.setStyle(Paint.Style.STROKE);
                // Rays use a fixed 2-pixel stroke; the border stroke width is set again on the
                // next draw before it is used.
                paint.setStrokeWidth(2);
                paint.setAntiAlias(true);
                canvas.drawPath(pathShape, paint);

            } else if(shapeIndex == Globals.BtnShapeIndex_Reload) {
                // Reload icon: a stroked arc from 180 degrees sweeping 270 clockwise, over the top
                // and round the right, ending at the bottom point (90 degrees).
                float radius1 = height / 5;

                RectF rectSquare = new RectF();
                rectSquare.set(width / 2 - radius1, height / 2 - radius1, width / 2 + radius1, height / 2 + radius1);
                pathShape.addArc(rectSquare, 180, 270);

                paint.setColor(Color.WHITE);
                if(this.isHighlighted) {
                    paint.setColor(Globals.sharedInstance().getColorOfNumber(index));
                }
                paint.setStyle(Paint.Style.STROKE);
                paint.setAntiAlias(true);
                canvas.drawPath(pathShape, paint);

                // Arrowhead: a triangle of radius r/2 centered on the arc's end point below
                // center, with its 180-degree vertex pointing left, the way the arc travels there.
                float r = radius1 / 2;
                double newAngle = 60;

                pathShape = new Path();
                pathShape.moveTo(width / 2 + (float)(r * Math.cos(Math.toRadians(newAngle))), height / 2 + radius1+  (float)(r * Math.sin(Math.toRadians(newAngle))));

                for(int i = 0; i < 2; i++) {
                    newAngle = newAngle + 120;
                    pathShape.lineTo(width / 2 + (float)(r * Math.cos(Math.toRadians(newAngle))), height / 2 + radius1+  (float)(r * Math.sin(Math.toRadians(newAngle))));
                }

                paint.setColor(Color.WHITE);
                if(this.isHighlighted) {
                    paint.setColor(Globals.sharedInstance().getColorOfNumber(index));
                }
                pathShape.close();
                paint.setStyle(Paint.Style.FILL);
                paint.setAntiAlias(true);
                canvas.drawPath(pathShape, paint);

            } else if(shapeIndex == Globals.BtnShapeIndex_Pause) {
                // Pause icon: two bars height/10 wide and height/3 tall, each 2 pixels from the
                // vertical center line.
                float wd = height / 10;
                float ht = height / 3;

                RectF rectSquare = new RectF();
                rectSquare.set(width / 2 - wd - 2, height / 2 - ht /2, width / 2 - 2, height / 2 + ht/2);
                pathShape.addRect(rectSquare, Direction.CCW);

                paint.setColor(Color.WHITE);
                if(this.isHighlighted) {
                    paint.setColor(Globals.sharedInstance().getColorOfNumber(index));
                }
                pathShape.close();
                paint.setStyle(Paint.Style.FILL);
                paint.setAntiAlias(true);
                canvas.drawPath(pathShape, paint);

                Path pathShape1 = new Path();

                RectF rectSquare1 = new RectF();
                rectSquare1.set(width / 2 + 2, height / 2 - ht /2, width / 2 + 2 + wd, height / 2 + ht/2);
                pathShape1.addRect(rectSquare1, Direction.CCW);

                paint.setColor(Color.WHITE);
                if(this.isHighlighted) {
                    paint.setColor(Globals.sharedInstance().getColorOfNumber(index));
                }
                pathShape1.close();
                paint.setStyle(Paint.Style.FILL);
                paint.setAntiAlias(true);
                canvas.drawPath(pathShape1, paint);

            }
        }

        canvas.restore();
    }

}
