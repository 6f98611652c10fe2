/*
 * Turns an ACTION_UP touch on a TextView into a callback naming which compound drawable, or the
 * text between them, was hit. The drawables are captured once in the constructor. onTouch tests
 * left, top, right and bottom bands widened by fuzz pixels, in that order, then a text box shrunk
 * by fuzz, and returns the matching callback's result. The nested classes answer false for the
 * three edges they ignore, so a subclass implements only its own edge and the text callback.
 */
package com.telnovan.hkwms.view;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Set Drawable Click Event
 * 
 * 
 */
public abstract class DrawableClickListener implements View.OnTouchListener {
    /**
     * Positions match the order of TextView.getCompoundDrawables: left, top, right, bottom.
     */
    public static final int DRAWABLE_INDEX_LEFT = 0;
    public static final int DRAWABLE_INDEX_TOP = 1;
    public static final int DRAWABLE_INDEX_RIGHT = 2;
    public static final int DRAWABLE_INDEX_BOTTOM = 3;

    public static final int DEFAULT_FUZZ = 10;

    /**
     * Pixels added around each drawable band and taken away from the text box.
     */
    private final int fuzz;
    private TextView textView;

    /**
     * 왼쪽
     */
    private Drawable leftDrawable = null;
    /**
     * 상단
     */
    private Drawable topDrawable = null;
    /**
     * 오른쪽
     */
    private Drawable rightDrawable = null;
    /**
     * 하단
     */
    private Drawable bottomDrawable = null;

    /**
     * 현재 TextViwe가 가지고 있는 Drawable에 따라서
     * @param textView 텍스트 뷰
     * @param fuzz 클릭 할 수 있는 공간을 크게 만들어줌
     */
    public DrawableClickListener(TextView textView, int fuzz) {
        this.textView = textView;
        this.fuzz = fuzz;

        // Snapshot at construction: drawables set or removed on the view later are not seen, and a
        // missing one stays null so its band is never tested.
        Drawable[] drawables = textView.getCompoundDrawables();
        if (drawables.length == 4) {
            leftDrawable = drawables[DRAWABLE_INDEX_LEFT];
            topDrawable = drawables[DRAWABLE_INDEX_TOP];
            rightDrawable = drawables[DRAWABLE_INDEX_RIGHT];
            bottomDrawable = drawables[DRAWABLE_INDEX_BOTTOM];
        }
    }

    public DrawableClickListener(TextView editText) {
        this(editText, DEFAULT_FUZZ);
    }

    /**
     * Drawable에 클릭 이벤트가 발생했을 때 호출
     * @return true if the listener has consumed the event, false otherwise.
     */
    public abstract boolean onLeftDrawableClick();
    public abstract boolean onTopDrawableClick();
    public abstract boolean onRightDrawableClick();
    public abstract boolean onBottomDrawableClick();

    /**
     * Text Area 클릭 이벤트 발생 시 호출
     * @return true if the listener has consumed the event, false otherwise.
     */
    public abstract boolean onTextContentClick();

    /**
     * Overriding of View onTouch Event
     * @param v View
     * @param event MotionEvent
     * @return true if the listener has consumed the event, false otherwise.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the finger-up event is handled; every other action returns false and the view
        // processes it normally.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            /* Left Drawable Click Check */
            if (x >= (v.getPaddingLeft() - fuzz) && leftDrawable != null && x <= (v.getPaddingLeft() + leftDrawable.getBounds().width() + fuzz)) {
                // The first band that matches decides, so a corner shared with the top band goes
                // to the left callback, and its false is returned without trying the others.
                if (y >= (v.getPaddingTop() - fuzz) && y <= (v.getHeight() - v.getPaddingBottom() + fuzz)) {
                    return onLeftDrawableClick();
                }
            }

            /* Top Drawable Click Check */
            if (x >= (v.getPaddingLeft() - fuzz) && topDrawable != null && x <= (v.getWidth() - v.getPaddingRight() + fuzz)) {
                if (y >= (v.getPaddingTop() - fuzz) && y <= (v.getPaddingTop() + topDrawable.getBounds().height() + fuzz)) {
                    return onTopDrawableClick();
                }
            }

            /* Right Drawable Click Check */
            if (rightDrawable != null && x >= (v.getWidth() - v.getPaddingRight() - rightDrawable.getBounds().width() - fuzz) && x <= (v.getWidth() - v.getPaddingRight() + fuzz)) {
                if (y >= (v.getPaddingTop() - fuzz) && y <= (v.getHeight() - v.getPaddingBottom() + fuzz)) {
                    return onRightDrawableClick();
                }
            }

            /* Bottom Drawable Click Check */
            if (x >= (v.getPaddingLeft() - fuzz) && bottomDrawable != null && x <= (v.getWidth() - v.getPaddingRight() + fuzz)) {
                // Bottom band: from the drawable's top edge minus fuzz down to the bottom padding
                // plus fuzz.
                if (y >= (v.getHeight() - v.getPaddingBottom() - bottomDrawable.getBounds().height() - fuzz) && y <= (v.getHeight() - v.getPaddingBottom() + fuzz)) {
                    return onBottomDrawableClick();
                }
            }

            // Drawable 영역을 제외한 텍스트 영역의 경계 좌표 계산
            int left_position = v.getPaddingLeft() + fuzz;
            if (leftDrawable != null) {
                left_position += leftDrawable.getBounds().width();
            }

            int right_position = v.getWidth() - v.getPaddingRight() - fuzz;
            if (rightDrawable != null) {
                right_position -= rightDrawable.getBounds().width();
            }

            int top_position = v.getPaddingTop() + fuzz;
            if (topDrawable != null) {
                top_position += topDrawable.getBounds().height();
            }

            int bottom_position = v.getHeight() - v.getPaddingBottom() - fuzz;
            if (bottomDrawable != null) {
                bottom_position -= bottomDrawable.getBounds().height();
            }

            // A touch in no band and outside this box, such as within fuzz of an edge without a
            // drawable, falls through and returns false.
            if (x < right_position && x > left_position && y > top_position && y < bottom_position) {
                return onTextContentClick();
            }
        }
        return false;
    }


    /**
     * LeftDrawableClickListener 클래스
     */
    public abstract static class LeftDrawableClickListener extends DrawableClickListener {

        public LeftDrawableClickListener(TextView editText) {
            super(editText);
        }

        public LeftDrawableClickListener(TextView editText, int fuzz) {
            super(editText, fuzz);
        }

        /**
         * Touches on the other three bands are reported as not consumed, so the view handles them.
         */
        @Override
        public boolean onBottomDrawableClick() {
            return false;
        }

        @Override
        public boolean onRightDrawableClick() {
            return false;
        }

        @Override
        public boolean onTopDrawableClick() {
            return false;
        }
    }

    /**
     * TopDrawableClickListener 클래스
     */
    public abstract static class TopDrawableClickListener extends DrawableClickListener {

        public TopDrawableClickListener(TextView editText) {
            super(editText);
        }

        public TopDrawableClickListener(TextView editText, int fuzz) {
            super(editText, fuzz);
        }

        /**
         * Only top and text touches reach subclass code; the rest return false and fall through.
         */
        @Override
        public boolean onBottomDrawableClick() {
            return false;
        }

        @Override
        public boolean onLeftDrawableClick() {
            return false;
        }

        @Override
        public boolean onRightDrawableClick() {
            return false;
        }
    }

    /**
     * RightDrawableClickListener 클래스
     */
    public abstract static class RightDrawableClickListener extends DrawableClickListener {

        public RightDrawableClickListener(TextView editText) {
            super(editText);
        }

        public RightDrawableClickListener(TextView editText, int fuzz) {
            super(editText, fuzz);
        }

        /**
         * Only right and text touches reach subclass code; the rest return false and fall through.
         */
        @Override
        public boolean onBottomDrawableClick() {
            return false;
        }

        @Override
        public boolean onLeftDrawableClick() {
            return false;
        }

        @Override
        public boolean onTopDrawableClick() {
            return false;
        }
    }

    /**
     * BottomDrawableClickListener 클래스
     */
    public abstract static class BottomDrawableClickListener extends DrawableClickListener {

        public BottomDrawableClickListener(TextView editText) {
            super(editText);
        }

        public BottomDrawableClickListener(TextView editText, int fuzz) {
            super(editText, fuzz);
        }

        /**
         * Only bottom and text touches reach subclass code; the rest return false and fall
         * through.
         */
        @Override
        public boolean onLeftDrawableClick() {
            return false;
        }

        @Override
        public boolean onRightDrawableClick() {
            return false;
        }

        @Override
        public boolean onTopDrawableClick() {
            return false;
        }
    }
}
