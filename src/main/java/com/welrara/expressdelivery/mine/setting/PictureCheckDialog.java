/*
 * Bottom-sheet dialog with three choices, each of which dismisses it. When it handles a choice
 * itself, the camera branch first records picturePath and the album branch relies on the picker's
 * result intent; onActivityResult then turns the request code back into one image path or none
 * before posting it. onStart, which runs once the dialog exists, pins its window to the bottom
 * edge at full width.
 */
package com.welrara.expressdelivery.mine.setting;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.common.bus.RxBus;
import com.common.order.TaggedValue;
import com.common.utils.ObjectUtils;
import com.common.widget.toast.ToastManager;
import com.meiqia.meiqiasdk.activity.MQPhotoPickerActivity;
import com.meiqia.meiqiasdk.util.MQUtils;
import com.welrara.expressdelivery.R;

import java.io.File;
import java.util.ArrayList;

/**
 * 说明: 选择图片的底部对话框（拍照 / 从相册选择 / 取消）
 * <p>
 * With a PictureCheckListener the two choices only call it, and the caller starts the camera or the
 * album itself. Without one the dialog starts them through its activity (request codes 0 camera, 1
 * album), so the activity must hand its onActivityResult to this dialog; the chosen picture's path
 * is then posted as TaggedValue("PICTURE_IS_RESULT", path).
 */
public class PictureCheckDialog extends DialogFragment {

    private TextView takePhotoText;
    private TextView albumText;
    private TextView cancelText;

    /**
     * When null, the two choices start the camera or the album from this dialog's activity.
     */
    private PictureCheckListener pictureCheckListener;

    /**
     * Where the camera is told to write the photo; the result intent carries no path.
     */
    private String picturePath;

    public interface PictureCheckListener {
        void onTakePhoto();

        void onSelectPhoto();
    }

    public void setPictureCheckListener(PictureCheckListener pictureCheckListener) {
        this.pictureCheckListener = pictureCheckListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialog_contact);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain tv_takepic, tv_album and tv_cancel; they are wired right after
        // inflation.
        View contentView = inflater.inflate(R.layout.bottom_avater_view, container, false);
        takePhotoText = contentView.findViewById(R.id.tv_takepic);
        albumText = contentView.findViewById(R.id.tv_album);
        cancelText = contentView.findViewById(R.id.tv_cancel);
        takePhotoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pictureCheckListener != null) {
                    pictureCheckListener.onTakePhoto();
                } else {
                    openCamera();
                }
                // Dismissed whichever way the choice is handled, so the dialog is gone when the
                // camera or picker returns.
                dismiss();
            }
        });
        albumText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pictureCheckListener != null) {
                    pictureCheckListener.onSelectPhoto();
                } else {
                    openAlbum();
                }
                dismiss();
            }
        });
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return contentView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // 显示在底部，铺满宽度
        Window window = getDialog().getWindow();
        // getWindow can return null; the dialog then keeps its default placement.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * 说明: 拍照获取图片
     */
    private void openCamera() {
        Activity activity = getActivity();
        Intent takeIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File pictureDir = new File(MQUtils.getPicStorePath(activity));
        // The storage directory is created first so the camera has somewhere to write; a directory
        // that already exists is left as it is.
        pictureDir.mkdirs();
        // A millisecond timestamp names the file, so each photo gets a fresh file instead of
        // overwriting the last one.
        picturePath = MQUtils.getPicStorePath(activity) + "/" + System.currentTimeMillis() + ".jpg";
        takeIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(picturePath)));
        try {
            // A failure to start, such as no app handling the intent, is caught and shown as a
            // toast instead of crashing.
            activity.startActivityForResult(takeIntent, 0);
        } catch (Exception e) {
            ToastManager.showShortToast("当前设备不支持发送图片");
        }
    }

    /**
     * 说明: 从相册选择图片
     */
    private void openAlbum() {
        Activity activity = getActivity();
        try {
            Intent photoPickerIntent = MQPhotoPickerActivity.newIntent(activity, null, 1, null, getString(R.string.mq_send));
            activity.startActivityForResult(photoPickerIntent, 1);
        } catch (Exception e) {
            ToastManager.showShortToast("当前设备不支持发送图片");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera or picker posts nothing.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        String path = null;
        if (requestCode == 0) {
            // The camera can report success without writing the file, so only an existing file
            // counts.
            if (picturePath != null && new File(picturePath).exists()) {
                path = picturePath;
            }
        } else if (requestCode == 1) {
            // Only the first selected picture is posted; an empty selection posts nothing and
            // shows a toast.
            ArrayList<String> imagePathList = MQPhotoPickerActivity.getSelectedImages(data);
            if (ObjectUtils.isEmptyList(imagePathList)) {
                ToastManager.showShortToast("尚未选择图片");
            } else {
                path = imagePathList.get(0);
            }
        }
        // Other request codes leave path null and post nothing.
        if (path != null) {
            RxBus.getInstance().post(new TaggedValue("PICTURE_IS_RESULT", path));
        }
    }
}
