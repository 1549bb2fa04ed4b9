package com.elnenia.tg24info.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnenia.tg24info.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Sezione per inviare una segnalazione via mail, con foto allegata.
 */
public class ReportFragment extends Fragment implements View.OnClickListener {

    // Costanti
    private static final int IMAGE_REQUEST_CODE = 1337; // xD

    // Riferimenti riga
    private ImageButton mAddImageButton;
    private Button mSendButton;
    private ImageView mThumb;
    private TextView mNameField;
    private TextView mContentField;

    // Variabili di classe
    private File mPicFile; // File a cui si riferisce la foto scattata
    /**
     * Set only when the camera returns RESULT_OK. A cancelled shot is not attached, and an earlier
     * confirmed photo stays attached.
     */
    private File mSelectedPicFile; // File a cui si riferisce la foto che si è deciso di allegare

    /**
     * Creare nuova istanza di ReportFragment.
     * @return Nuova istanza di ReportFragment.
     */
    public static ReportFragment newInstance() {
        ReportFragment fragment = new ReportFragment();
        return fragment;
    }

    public ReportFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate del layout del fragment
        View v = inflater.inflate(R.layout.fragment_report, container, false);

        // Associare le variabili con riferimenti all'interfaccia
        mAddImageButton = (ImageButton)v.findViewById(R.id.add_image_button);
        mSendButton = (Button)v.findViewById(R.id.send_button);
        mThumb = (ImageView)v.findViewById(R.id.thumb_view);
        mNameField = (TextView)v.findViewById(R.id.name_field);
        mContentField = (TextView)v.findViewById(R.id.content_field);

        // Associare l'OnPressListener ai pulsanti
        mAddImageButton.setOnClickListener(this);
        mSendButton.setOnClickListener(this);

        return v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_image_button:
                dispatchTakePictureIntent();
                break;
            case R.id.send_button:
                sendMail();
                break;
        }
    }

    /**
     * Invia la mail al servizio di segnalazione
     */
    private void sendMail() {
        // SENDTO with a mailto URI lets only email apps handle the request.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setType("image/jpeg");

        // Mail del destinatario
        emailIntent.setData(Uri.parse("mailto:"
                + getResources().getString(R.string.email_segnalazione)));
        emailIntent.putExtra(Intent.EXTRA_EMAIL,
                getResources().getString(R.string.email_segnalazione));

        // Oggetto
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.oggetto_segnalazione)
            + " - " + mNameField.getText());

        // Contenuto testuale
        emailIntent.putExtra(Intent.EXTRA_TEXT, mContentField.getText());

        // Foto, solo se ne è stata scattata una
        if (mSelectedPicFile != null) {
            // Only a photo the user confirmed is attached.
            emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(mSelectedPicFile));
        }

        startActivity(emailIntent);
    }

    /**
     * Avvia l'intent per l'acquisizione della prima foto dal sistema operativo.
     */
    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Controllo se, effettivamente, ho un'app adibita all'acquisizione di immagini
        if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            try {
                mPicFile = getPicFile();
            } catch (IOException e) {
                // On failure no camera starts and mPicFile keeps its previous value.
                return;
            }
            // The camera writes the full-size image to this file. onActivityResult reads the file,
            // not the returned Intent.
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mPicFile));
            startActivityForResult(takePictureIntent, IMAGE_REQUEST_CODE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code filters out results meant for other requests.
        if (requestCode == IMAGE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            mThumb.setVisibility(View.VISIBLE);

            // The photo is decoded at about the thumbnail's size, not at the camera's full size.
            // decodeFile returns null if the file cannot be read, and the thumbnail is then left
            // empty.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(mPicFile.getAbsolutePath(), options);
            options.inSampleSize = Math.min(options.outWidth, options.outHeight) / mThumb.getLayoutParams().width;
            options.inJustDecodeBounds = false;
            Bitmap bmp = BitmapFactory.decodeFile(mPicFile.getAbsolutePath(), options);
            mThumb.setImageBitmap(bmp);

            // Salvare il puntatore al File appena scattato
            mSelectedPicFile = mPicFile;
        }
    }

    /**
     * Ritorna un File per le foto locali.
     * @return File per le foto locali.
     * @throws IOException
     */
    private File getPicFile() throws IOException {
        // Names have one-second resolution, so two shots in the same second get the same file
        // name.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ITALY).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath()
                + "/tg24.info");

        if (!storageDir.exists()) {
            // mkdir creates only the tg24.info folder, so the public Pictures directory must
            // already exist.
            storageDir.mkdir();
        }

        // Only the path is built here. The camera app creates the file.
        File image = new File(storageDir + "/" + imageFileName + ".jpeg");

        return image;
    }
}
