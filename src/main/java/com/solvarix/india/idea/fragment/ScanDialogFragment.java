/*
 * Lets the user pick an image source, receives the picture in onActivityResult, decodes it with
 * ZXing and passes the text to the hosting FormActivity. The camera path writes to a file reached
 * through the app's FileProvider. That file is kept in the photo field between selectImage and
 * onActivityResult. The gallery path uses the URI the picker returns. loadBitmap downsamples the
 * picture before decode copies its pixels for MultiFormatReader. On failure the dialog stays open
 * with a message in scanText, so another picture can be tried.
 */
package com.solvarix.india.idea.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.solvarix.india.idea.R;
import com.solvarix.india.idea.activity.FormActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.EnumMap;
import java.util.Map;

/**
 * Reads a barcode or QR code (dynafield type 9) from a picture taken with the camera or chosen
 * from the gallery, and hands its text to FormActivity.getScan.
 */
public class ScanDialogFragment extends DialogFragment {

    private static final String TAG = "ScanDialogFragment";
    /**
     * Request codes that tell onActivityResult which source the result came from.
     */
    private static final int CAMERA_REQUEST = 1;
    private static final int GALLERY_REQUEST = 2;
    /**
     * Pictures are scaled down to about this many pixels on their longer side before decoding.
     */
    private static final int MAX_SIDE = 1600;

    private TextView scanText;
    /**
     * File the camera writes into. It is set in selectImage and deleted after a camera result is
     * decoded.
     */
    private File photo;

    public ScanDialogFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null)
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.fragment_scan_dialog, container, false);
        scanText = view.findViewById(R.id.scan_text);
        scanText.setText("Take a picture of the barcode or QR code, or choose one from the gallery.");
        view.findViewById(R.id.btn_pick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImage();
            }
        });
        return view;
    }

    private void selectImage() {
        final CharSequence[] options = {"Take Photo", "Choose from Gallery"};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Scan Barcode/QR code");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                try {
                    if (item == 0) {
                        // The camera writes the full picture to a file: its thumbnail is too
                        // small to decode.
                        photo = new File(getActivity().getExternalFilesDir(null), "scan.jpg");
                        // The camera app writes through this content URI, which is why the write
                        // grant is added below.
                        Uri uri = FileProvider.getUriForFile(getActivity(), "com.solvarix.india.idea.provider", photo);
                        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        camera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                        camera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        // Called on the fragment, so the result comes back to this fragment's
                        // onActivityResult.
                        startActivityForResult(camera, CAMERA_REQUEST);
                    } else {
                        Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(pick, GALLERY_REQUEST);
                    }
                } catch (ActivityNotFoundException e) {
                    // Thrown when no app handles the intent. The message goes into the dialog text
                    // rather than a toast.
                    scanText.setText("No application found to get a picture.");
                }
            }
        });
        builder.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves the dialog unchanged.
        if (resultCode != Activity.RESULT_OK)
            return;
        Uri uri = null;
        if (requestCode == CAMERA_REQUEST && photo != null)
            uri = Uri.fromFile(photo);
        else if (requestCode == GALLERY_REQUEST && data != null)
            uri = data.getData();
        if (uri == null)
            return;

        String text = decode(uri);
        // The temporary photo is deleted whether or not a code was found.
        if (requestCode == CAMERA_REQUEST)
            photo.delete();
        if (text == null) {
            scanText.setText("No barcode or QR code found in the picture. Please try again.");
        } else {
            ((FormActivity) getActivity()).getScan(text);
            dismiss();
        }
    }

    /**
     * Returns the code's text, or null when the picture cannot be read or holds no code.
     */
    private String decode(Uri uri) {
        Bitmap bitmap = loadBitmap(uri);
        if (bitmap == null)
            return null;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        // getPixels fills ARGB ints row by row with a stride of width, which is the layout
        // RGBLuminanceSource takes.
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // The bitmap is recycled once its pixels are copied, freeing its memory before decoding.
        bitmap.recycle();

        LuminanceSource source = new RGBLuminanceSource(width, height, pixels);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // TRY_HARDER makes the reader spend more time searching the image, which helps with photos
        // that are not squarely aligned.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            // HybridBinarizer turns luminance into black and white, and MultiFormatReader tries
            // each supported format on the result.
            Result result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
            return result.getText();
        } catch (NotFoundException e) {
            // NotFoundException means no code was found in the picture.
            return null;
        }
    }

    private Bitmap loadBitmap(Uri uri) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            // The first pass reads only the dimensions, without allocating pixels.
            bounds.inJustDecodeBounds = true;
            InputStream in = getActivity().getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, bounds);
            // The stream is closed and reopened, because the first decode has consumed it.
            in.close();

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            // The factory doubles while halving again would still leave the longer side at or
            // above MAX_SIDE. Example: for a 4000-pixel side, 4000/2 = 2000 >= 1600 makes the
            // factor 2, then 4000/4 = 1000 < 1600 stops, so decoding yields about 2000 pixels.
            while (Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= MAX_SIDE)
                options.inSampleSize *= 2;
            in = getActivity().getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (IOException e) {
            Log.e(TAG, e.getMessage(), e);
            return null;
        } catch (SecurityException e) {
            Log.e(TAG, e.getMessage(), e);
            return null;
        }
    }
}
