/*
 * Shows a media file's title, name, location, duration, size and resolution in a centered card
 * dialog. The constructor stores the activity and file before calling show. That order matters
 * because the first show runs onCreate, which reads both to choose a background from a saved theme
 * value, fill the text views and size the window. A click on the OK button dismisses it.
 */
package com.beldalio.videoplayerindian.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.beldalio.videoplayerindian.R;
import com.beldalio.videoplayerindian.model.FileInfo;

import app.strings.StringDecoder;

public class MediaFilePropertiesDialog extends Dialog implements View.OnClickListener {

    public Activity activity;
    FileInfo fileInfo;

    public MediaFilePropertiesDialog(Activity a, FileInfo fileInfo) {
        super(a);
        this.activity = a;
        this.fileInfo = fileInfo;
        show();

    }

    // to bind and set text of video file information
    public void bindFileInfo(FileInfo fileInfo) {
        ((TextView) this.findViewById(R.id.dialog_title)).setText(fileInfo.getFileName().substring(0, fileInfo.getFileName().lastIndexOf(StringDecoder.decode(27))));
        ((TextView) this.findViewById(R.id.file_name)).setText(fileInfo.getFileName());
        ((TextView) this.findViewById(R.id.file_location)).setText(fileInfo.getLocation());
        ((TextView) this.findViewById(R.id.file_duration)).setText(fileInfo.getDuration());
        ((TextView) this.findViewById(R.id.file_size)).setText(fileInfo.getSize());
        ((TextView) this.findViewById(R.id.file_resolution)).setText(fileInfo.getResolution());

    }


    // to set width of dialog box
    public void setDialogWidth() {
        Window window = this.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Width keeps 92 percent of the screen in integer pixels; for 720 px this is 720 -
        // 5760/100 = 720 - 57 = 663.
        layoutParams.width = activity.getResources().getDisplayMetrics().widthPixels - (activity.getResources().getDisplayMetrics().widthPixels * 8) / 100;
        window.setAttributes(layoutParams);


    }

    @Override
    public void onClick(View v) {
        // Both branches dismiss, so any view wired to this listener closes the dialog.
        switch (v.getId()) {

            case R.id.ok_button:
                dismiss();
                break;
            default:
                dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede setContentView, since the feature cannot be requested once content is
        // added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.media_file_properties_dialog);
        this.findViewById(R.id.ok_button).setOnClickListener(this);
        CardView cardView = (CardView) this.findViewById(R.id.llDialogLayout);
        // Missing theme values default to 1, which picks the light background.
        int themeType = activity.getSharedPreferences(StringDecoder.decode(25), Activity.MODE_PRIVATE).getInt(StringDecoder.decode(26), 1);
        cardView.setBackgroundResource( themeType == 1 ? R.drawable.bottomsheet_background_lite: R.drawable.bottomsheet_background);

        // The title is the file name cut before the last occurrence of a decoded separator, so the
        // name must contain it or substring throws; the other fields are shown exactly as stored.
        bindFileInfo(fileInfo);
        setDialogWidth();
        setCancelable(true);
    }


}
