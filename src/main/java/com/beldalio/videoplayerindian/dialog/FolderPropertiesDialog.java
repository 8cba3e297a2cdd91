/*
 * Shows a folder's name, parent location, total duration, size and file count in a centered card
 * dialog. The constructor stores the activity and folder before calling show. That order matters
 * because the first show runs onCreate, which reads both to pick a background from a saved theme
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
import com.beldalio.videoplayerindian.model.FolderItem;
import com.beldalio.videoplayerindian.util.Formatter;

import app.strings.StringDecoder;

public class FolderPropertiesDialog extends Dialog implements View.OnClickListener {

    public Activity activity;
    FolderItem folderInfo;

    public FolderPropertiesDialog(Activity a, FolderItem folderInfo) {
        super(a);
        this.activity = a;
        this.folderInfo = folderInfo;
        show();

    }

    // bind folder information
    public void bindFolderInfo(FolderItem folderInfo) {
        ((TextView) this.findViewById(R.id.dialog_title)).setText(folderInfo.getName());
        ((TextView) this.findViewById(R.id.file_location)).setText(folderInfo.getPath().substring(0, folderInfo.getPath().lastIndexOf(StringDecoder.decode(30))));
        ((TextView) this.findViewById(R.id.file_duration)).setText(Formatter.formatDuration(folderInfo.getDuration()));
        ((TextView) this.findViewById(R.id.file_size)).setText(Formatter.formatSize(folderInfo.getSize()));
        ((TextView) this.findViewById(R.id.no_of_files)).setText(StringDecoder.decode(31) + folderInfo.getCount());

    }


    // to set dialog width
    public void setDialogWidth() {
        Window window = this.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Width is the screen width minus 8 percent, in integer pixels; for 1080 px this is 1080 -
        // 8640/100 = 1080 - 86 = 994.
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
        // Dropping the title must happen before setContentView adds content to the window.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.media_folder_properties_dialog);
        this.findViewById(R.id.ok_button).setOnClickListener(this);
        CardView cardView = (CardView) this.findViewById(R.id.llDialogLayout);
        // The stored theme value defaults to 1 when unset, and 1 selects the light background.
        int themeType = activity.getSharedPreferences(StringDecoder.decode(28), Activity.MODE_PRIVATE).getInt(StringDecoder.decode(29), 1);
        cardView.setBackgroundResource(themeType == 1 ? R.drawable.bottomsheet_background_lite : R.drawable.bottomsheet_background);
        // bindFolderInfo cuts the path before the last occurrence of a decoded separator, so the
        // path must contain it or substring throws; it also needs the views from setContentView.
        bindFolderInfo(folderInfo);
        setDialogWidth();
        setCancelable(true);
    }


}
