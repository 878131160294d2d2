/*
 * Places a full-size ZXing scanner view into the layout's holder and hands it to the hosting
 * activity. Scanning is driven from there; handleResult shows the decoded text in a dialog. The
 * host must be ActivityMain, or the cast throws a ClassCastException when the view is created.
 */
package com.drarazo.bemaxmyogen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.zxing.Result;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

@SuppressLint("NewApi")
public class QrFragment extends Fragment {
    private Context act;
    private ZXingScannerView mScannerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // act is only set here, so handleResult depends on onCreateView having run first to build
        // its dialog.
        act = getActivity();
        View rootView = inflater.inflate(R.layout.fragment_scan_qr, container, false);
        LinearLayout holder = (LinearLayout) rootView.findViewById(R.id.holder);
        mScannerView = new ZXingScannerView(act);
        mScannerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        holder.addView(mScannerView);
        ((ActivityMain) act).setScannerView(mScannerView);

        return rootView;
    }

    public void handleResult(final Result rawResult) {
        AlertDialog.Builder builder = new AlertDialog.Builder(act);
        builder.setTitle("Scan Result");
        builder.setMessage(rawResult.getText());
        builder.create().show();
    }
}
