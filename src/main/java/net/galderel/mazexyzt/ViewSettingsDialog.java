/*
 * Shows a modal settings dialog whose seek bars and checkbox edit the static maze values in
 * ScreenSizes, then hands control back to the caller through three Runnables. showSettingsDialog
 * stores the callbacks, loads the current width, height, amount and visibility into the widgets,
 * and installs listeners. onClick then saves changed values through ScreenSizes.settingsEditor and
 * runs the callback that matches the pressed button. Each seek bar works on an offset from its
 * minimum, and its TextView holds the real value that OK reads back. The amount bar is usable only
 * while the height is above MAZEHMIN.
 */
package net.galderel.mazexyzt;

import static net.galderel.mazexyzt.ScreenSizes.*;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

//для лучшего отделения кода
class ViewSettingsDialog implements View.OnClickListener {
    private Dialog dialog;
    private SeekBar seek_bar_A;//доступен только при высоте больше MAZEHMIN
    private TextView viewW;
    private TextView viewH;
    private TextView viewA;
    private TextView textViewA;
    private CheckBox checkBoxVisible;

    /**
     * Callbacks are replaced on each show and run by onClick after the dialog is dismissed.
     */
    private Runnable mstartBuildFromDialog;
    private Runnable mexitButtonFromDialog;
    private Runnable mreturnButtonFromDialog;

    /**
     * Builds the settings dialog over the static values in ScreenSizes. flagFirstEntry 1 shows the
     * return button; any other value hides and disables it.
     */
    void showSettingsDialog(Activity a, Runnable startBuildFromDialog, Runnable exitButtonFromDialog,
                                   Runnable returnButtonFromDialog, int flagFirstEntry) {

        this.mstartBuildFromDialog = startBuildFromDialog;
        this.mexitButtonFromDialog = exitButtonFromDialog;
        this.mreturnButtonFromDialog = returnButtonFromDialog;
        dialog = new Dialog(a);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.activity_set_the_task_to_build);

        // With both set to false, neither the back key nor a touch outside closes the dialog, so
        // it ends only through the OK, return or cancel buttons.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        Button okButton = dialog.findViewById(R.id.okButton);
        Button returnButton = dialog.findViewById(R.id.returnButton);
        Button cancelButton = dialog.findViewById(R.id.cancelButton);
        if (flagFirstEntry == 1) {
            returnButton.setEnabled(true);
            returnButton.setVisibility(View.VISIBLE);
        } else {
            returnButton.setEnabled(false);
            returnButton.setVisibility(View.INVISIBLE);
        }

        checkBoxVisible = dialog.findViewById(R.id.checkBoxVisible);
        checkBoxVisible.setChecked(mazeVisible != 0);

        SeekBar seek_barW = dialog.findViewById(R.id.seekBarWidth);
        viewW = dialog.findViewById(R.id.textViewWidth);
        // The bar's range is max minus min and its progress is the value minus min; e.g. with
        // MAZEWMAX 12 and MAZEWMIN 3 the bar runs 0..9, and a width of 5 sits at progress 2.
        seek_barW.setMax(MAZEWMAX - MAZEWMIN);
        seek_barW.setProgress(mazeW - MAZEWMIN);
        viewW.setText(String.valueOf(mazeW));

        SeekBar seek_barH = dialog.findViewById(R.id.seekBarHeight);
        viewH = dialog.findViewById(R.id.textViewHeight);
        seek_barH.setMax(MAZEHMAX - MAZEHMIN);
        seek_barH.setProgress(mazeH - MAZEHMIN);
        viewH.setText(String.valueOf(mazeH));

        seek_bar_A = dialog.findViewById(R.id.seekBarAmt);
        viewA = dialog.findViewById(R.id.textViewAmt);
        textViewA = dialog.findViewById(R.id.textViewA);
        seek_bar_A.setMax(MAZEAMAX - MAZEAMIN);
        seek_bar_A.setProgress(mazeA - MAZEAMIN);
        viewA.setText(String.valueOf(mazeA));

        okButton.setOnClickListener(this);
        returnButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        checkBoxVisible.setOnClickListener(this);

        // The initial state of the amount controls follows the stored height: they are disabled
        // and dimmed to 40% opacity when the height is at its minimum of 1.
        if (mazeH > MAZEHMIN) {
            seek_bar_A.setEnabled(true);
            seek_bar_A.setAlpha(1.0f);
            viewA.setAlpha(1.0f);
            textViewA.setAlpha(1.0f);
        } else {
            seek_bar_A.setEnabled(false);
            seek_bar_A.setAlpha(0.40f);
            viewA.setAlpha(0.40f);
            textViewA.setAlpha(0.40f);
        }

        // Listeners are attached after setProgress, so the initial positions set above do not fire
        // them, and progressChangedValue starts at 0.
        seek_barW.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int progressChangedValue = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                progressChangedValue = progress;
                viewW.setText(String.valueOf(progressChangedValue + MAZEWMIN));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                viewW.setText(String.valueOf(progressChangedValue + MAZEWMIN));

            }
        });
        seek_barH.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int progressChangedValue = 0;
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                progressChangedValue = progress;
                viewH.setText(String.valueOf(progressChangedValue + MAZEHMIN));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                viewH.setText(String.valueOf(progressChangedValue + MAZEHMIN));
                // The amount bar is enabled or disabled only when a height drag ends, by parsing
                // the height text just written; e.g. releasing at progress 0 shows 1 and disables
                // it, while progress 2 shows 3 and enables it.
                if (Integer.valueOf(viewH.getText().toString()) > MAZEHMIN) {
                    seek_bar_A.setEnabled(true);
                    seek_bar_A.setAlpha(1.0f);
                    viewA.setAlpha(1.0f);
                    textViewA.setAlpha(1.0f);
                } else {
                    seek_bar_A.setEnabled(false);
                    seek_bar_A.setAlpha(0.40f);
                    viewA.setAlpha(0.40f);
                    textViewA.setAlpha(0.40f);
                }
            }
        });
        seek_bar_A.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int progressChangedValue = 0;
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                progressChangedValue = progress;
                viewA.setText(String.valueOf(progressChangedValue + MAZEAMIN));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                viewA.setText(String.valueOf(progressChangedValue + MAZEAMIN));
            }
        });
        dialog.show();
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.okButton: {
                // Values come from the TextViews, not the seek bars, and each is written and
                // committed only if it differs from the current static value. The amount is read
                // from its text even while its bar is disabled.
                if (mazeW != Integer.valueOf(viewW.getText().toString())) {
                    mazeW = Integer.valueOf(viewW.getText().toString());
                    settingsEditor.putInt("mazeW", mazeW);
                    settingsEditor.commit();
                }
                if (mazeH != Integer.valueOf(viewH.getText().toString())) {
                    mazeH = Integer.valueOf(viewH.getText().toString());
                    settingsEditor.putInt("mazeH", mazeH);
                    settingsEditor.commit();
                }
                if (mazeA != Integer.valueOf(viewA.getText().toString())) {
                    mazeA = Integer.valueOf(viewA.getText().toString());
                    settingsEditor.putInt("mazeA", mazeA);
                    settingsEditor.commit();
                }

                // The dialog is dismissed before the start callback runs, and any changed values
                // are already in ScreenSizes when that callback runs.
                dialog.dismiss();

                mstartBuildFromDialog.run();
                break;
            }
            case R.id.returnButton:
                dialog.dismiss();

                mreturnButtonFromDialog.run();
                break;
            case R.id.cancelButton:
                dialog.dismiss();
                mexitButtonFromDialog.run();
                break;
            // The visibility checkbox saves on each click, independently of OK, so the change
            // stays saved even if the dialog is then closed with cancel or return.
            case R.id.checkBoxVisible:
                if (mazeVisible != (checkBoxVisible.isChecked()? 1 : 0)) {
                    mazeVisible = checkBoxVisible.isChecked() ? 1 : 0;
                    settingsEditor.putInt("mazeVisible", mazeVisible);
                    settingsEditor.commit();
                }
                break;
        }
    }
}
