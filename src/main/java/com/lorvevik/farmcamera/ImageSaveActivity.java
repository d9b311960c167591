/*
 * Previews the photo held by FarmCameraApplication and, when the save button is pressed, writes it
 * as a JPEG into the shared Pictures directory. After a successful write it asks the media scanner
 * to index the file, posts EventBusSetPhotoEntity(true) on the EventBus, shows a toast and closes.
 * A failed write shows a toast and keeps the screen open. The bitmap must be in
 * FarmCameraApplication before this screen starts, because both the preview and the save read it.
 */
package com.lorvevik.farmcamera;

import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.widget.ImageView;

import com.lorvevik.farmcamera.base.BasePresenter;
import com.lorvevik.farmcamera.base.IView;
import com.lorvevik.farmcamera.base.ToolbarBaseActivity;
import com.lorvevik.farmcamera.entity.EventBusSetPhotoEntity;
import com.lorvevik.farmcamera.utils.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * Shows the watermarked photo from FarmCameraApplication and saves it into the phone's pictures.
 */
public class ImageSaveActivity extends ToolbarBaseActivity {

    @Override
    protected void initializationView() {
        ImageView ivPhoto = findViewById(R.id.id_iv_save_photo);
        ivPhoto.setImageBitmap(FarmCameraApplication.getSavePhoto());
        findViewById(R.id.id_btn_save).setOnClickListener(v -> savePhoto());
    }

    /**
     * The photo already carries the chosen quality, so it is written without further loss. The
     * camera's thumbnail follows through EventBusSetPhotoEntity.
     */
    private void savePhoto() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Creates the Pictures directory if it is absent; the result is not checked, since an
        // existing directory also gives false.
        dir.mkdirs();
        // Files are named IMG_yyyyMMdd_HHmmss.jpg to the second, so two saves within the same
        // second write to the same name and the later one replaces the earlier.
        String name = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        File file = new File(dir, "IMG_" + name + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // try-with-resources closes the stream whether or not compress succeeds.
            FarmCameraApplication.getSavePhoto().compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            ToastUtil.showToast("保存失败");
            return;
        }
        // The scan lets gallery apps list the new file without waiting for the system to index it.
        MediaScannerConnection.scanFile(this, new String[]{file.getPath()}, null, null);
        EventBus.getDefault().post(new EventBusSetPhotoEntity(true));
        ToastUtil.showToast("已保存到相册");
        finish();
    }

    @Override
    protected void toolbarSetup() {
        setTitle("保存照片");
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected IView createViewModule() {
        return null;
    }

    @Override
    protected void initArguments() {

    }

    @Override
    protected int createView() {
        return R.layout.activity_image_save;
    }

    @Override
    protected String eventAgentName() {
        return "ImageSaveActivity";
    }
}
