package fenvodex.com.efexsurabaya;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import fenvodex.com.efexsurabaya.database.SecurePreferences;
import fenvodex.com.efexsurabaya.model.PaymentConfirmationModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a payment confirmation: a file that the user picks and a description, for the payment's
 * class (STUDENT_CLASS_ID).
 */
public class PaymentConfirmationActivity extends AppCompatActivity implements View.OnClickListener {

    private static final int PICK_FILE = 1;

    Toolbar toolbar;
    TextView studentname;
    TextView filename;
    EditText description;
    Button choosefile;
    Button sendconfirmation;
    ProgressDialog progressDialog;
    Uri file;
    String file_name;
    int student_class_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_confirmation);

        toolbar = (Toolbar) findViewById(R.id.app_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        studentname = (TextView) findViewById(R.id.studentname);
        filename = (TextView) findViewById(R.id.filename);
        description = (EditText) findViewById(R.id.description);
        choosefile = (Button) findViewById(R.id.choosefile);
        sendconfirmation = (Button) findViewById(R.id.sendconfirmation);

        Bundle extras = getIntent().getExtras();
        studentname.setText(extras.getString("STUDENT_NAME"));
        student_class_id = extras.getInt("STUDENT_CLASS_ID");

        choosefile.setOnClickListener(this);
        sendconfirmation.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == choosefile) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("*/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(intent, PICK_FILE);
        } else if (view == sendconfirmation) {
            if (description.getText().toString().equals("") || file == null) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.missing_fields), Toast.LENGTH_SHORT).show();
                return;
            }
            upload();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_FILE && resultCode == RESULT_OK && data != null) {
            file = data.getData();
            file_name = fileName(file);
            filename.setText(file_name);
        }
    }

    /**
     * The file's display name from its provider, or the last part of its address.
     */
    private String fileName(Uri uri) {
        Cursor cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    return cursor.getString(0);
                }
            } finally {
                cursor.close();
            }
        }
        return uri.getLastPathSegment();
    }

    private void upload() {
        byte[] bytes;
        try (InputStream in = getContentResolver().openInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            bytes = out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            return;
        }
        String mime_type = getContentResolver().getType(file);
        if (mime_type == null) {
            mime_type = "application/octet-stream";
        }

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.uploading));
        progressDialog.show();

        SharedPreferences sp = new SecurePreferences(getApplicationContext());
        PaymentConfirmationModel.uploadFile(sp.getString("USER_ID", "0"), sp.getString("TOKEN", ""), student_class_id,
                description.getText().toString(), bytes, mime_type, file_name, new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        progressDialog.dismiss();
                        try {
                            JSONObject json = new JSONObject(new String(response.data));
                            Toast.makeText(getApplicationContext(), json.getString("description"), Toast.LENGTH_SHORT).show();
                            if (json.getString("result").equals("success")) {
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.server_unreachable), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.check_internet_connection), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
