/*
 * Hosts a SignatureView inside the dialog's canvas container, with two buttons. Clear resets the
 * drawn path. Save turns the path into a bitmap, passes it to the hosting FormActivity and
 * dismisses the dialog. The whole signature is one Path that onTouchEvent extends and onDraw
 * strokes. getBitmap redraws that path with the same paint onto a white bitmap the size of the
 * view.
 */
package com.solvarix.india.idea.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.solvarix.india.idea.R;
import com.solvarix.india.idea.activity.FormActivity;

/**
 * Signature pad for a signature field (dynafield type 16). Save hands the drawing to
 * FormActivity.getSignature, which stores it in the field that was tapped.
 */
public class CanvasDialogFragment extends DialogFragment {

    /**
     * Created in onCreateView and read by both button listeners.
     */
    private SignatureView signatureView;

    /**
     * Empty public constructor, which the framework uses to recreate the fragment.
     */
    public CanvasDialogFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requestWindowFeature must be called before the dialog's content is added, which is why
        // it runs here, before the view is returned.
        if (getDialog() != null)
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.fragment_canvas_dialog, container, false);

        signatureView = new SignatureView(getActivity());
        FrameLayout canvasContainer = view.findViewById(R.id.canvas_container);
        // MATCH_PARENT on both sides, so the pad fills canvas_container.
        canvasContainer.addView(signatureView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        view.findViewById(R.id.btn_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signatureView.clear();
            }
        });
        view.findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving a blank pad is refused. isEmpty is true until the first touch adds to the
                // path, and again after Clear.
                if (signatureView.isEmpty()) {
                    Toast.makeText(getActivity(), "Please sign before saving", Toast.LENGTH_SHORT).show();
                    return;
                }
                ((FormActivity) getActivity()).getSignature(signatureView.getBitmap());
                dismiss();
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        // The window size is set here because by onStart the dialog's window exists. Setting it
        // earlier would have no window to resize.
        super.onStart();
        // The pad takes the screen's width, so there is room to sign.
        if (getDialog() != null && getDialog().getWindow() != null)
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Draws the finger's strokes in black on white.
     */
    private static class SignatureView extends View {

        /**
         * One Path holds every stroke. Each ACTION_DOWN starts a new sub-path with moveTo.
         */
        private final Path path = new Path();
        private final Paint paint = new Paint();

        SignatureView(Context context) {
            super(context);
            setBackgroundColor(Color.WHITE);
            paint.setAntiAlias(true);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            // Strokes are 6 pixels wide, with round caps and joins.
            paint.setStrokeWidth(6f);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.drawPath(path, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX();
            float y = event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Keeps the dialog's scroll parents from taking the stroke.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    path.moveTo(x, y);
                    // A tap leaves a dot.
                    path.lineTo(x + 0.1f, y);
                    break;
                case MotionEvent.ACTION_MOVE:
                    path.lineTo(x, y);
                    break;
                // Other actions, such as ACTION_UP, are consumed without changing the path or
                // redrawing.
                default:
                    return true;
            }
            invalidate();
            // Returning true for ACTION_DOWN keeps the rest of the gesture coming to this view.
            return true;
        }

        void clear() {
            path.reset();
            invalidate();
        }

        boolean isEmpty() {
            return path.isEmpty();
        }

        /**
         * FormActivity stores the picture as JPEG, which has no transparency, so the white
         * background is drawn into the bitmap too.
         */
        Bitmap getBitmap() {
            // Sized to the view's current width and height. ARGB_8888 gives full colour depth.
            Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);
            canvas.drawPath(path, paint);
            return bitmap;
        }
    }
}
