/*
 * Collects an enterprise or third-party verification request. The user photographs or picks a
 * business-license picture, which is uploaded at once through VerifyPresenter. A later tap on
 * submit sends the returned URL together with some form fields. Camera and picker results arrive
 * in onActivityResult, which starts the upload and shows a progress bar in place of the image.
 * showMessage then stores the URL, loads the local file into the image view and shows it again.
 * imagePath links capturePhoto to getCameraFile across the camera round trip and is kept in the
 * saved state; verifyType comes from the launching intent.
 */
package com.welrara.expressdelivery.mine.verify;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.utils.AppManager;
import com.common.utils.ObjectUtils;
import com.common.bus.RxBus;
import com.common.order.TaggedValue;
import com.common.mvp.BaseMvpActivity;
import com.common.mvp.BasePresenter;
import com.common.widget.dialog.CommonDialog;
import com.common.widget.editview.DeleteEditText;
import com.common.widget.imageview.image.ImageLoaderUtils;
import com.meiqia.meiqiasdk.activity.MQPhotoPickerActivity;
import com.meiqia.meiqiasdk.util.MQUtils;
import com.welrara.expressdelivery.MainActivity;
import com.welrara.expressdelivery.R;
import com.welrara.expressdelivery.mvp.contract.MessageContract;
import com.welrara.expressdelivery.account.VerifyPresenter;
import com.welrara.expressdelivery.mine.setting.PictureCheckDialog;

import java.io.File;
import java.util.ArrayList;

public class EnterpriseVerifyActivity extends BaseMvpActivity implements MessageContract.View {
    private ImageView licenseImage;
    private Button submitButton;
    private DeleteEditText enterpriseNameEdit, enterpriseNumEdit, representNameEdit,
            representIdEdit, representPhoneEdit;
    private TextView newAccountText;
    RelativeLayout.LayoutParams layoutParams;
    private ProgressBar loadingProgress;
    private PictureCheckDialog pictureCheckDialog;

    /**
     * Path the camera was asked to write to. It is set before the camera starts and read back by
     * getCameraFile when the result arrives.
     */
    private String imagePath;
    /**
     * Verification type passed to submitVerify: 2 unless setNavigation finds a "title" extra of 3.
     */
    private int verifyType = 2;

    /**
     * Empty until showMessage runs, so submitting before an upload finishes sends "" as the
     * license URL.
     */
    private String licenseUrl = "";
    /**
     * Local path of the picture most recently sent for upload, displayed by showMessage once the
     * URL comes back.
     */
    private String selectedImagePath = "";

    /**
     * Returns a VerifyPresenter, the type this class casts presenter to when uploading and
     * submitting.
     */
    @Override
    protected BasePresenter createPresenterInstance() {
        return newPresenter();
    }

    protected VerifyPresenter newPresenter() {
        return new VerifyPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_enterprise_verify;
    }

    @Override
    protected void setNavigation() {
        // A missing "title" extra defaults to 2, so any value other than 3 gives the enterprise
        // title and leaves verifyType at 2. NewVerifyActivity passes 3 for its third-party entry.
        if (3 == getIntent().getIntExtra("title", 2)) {
            verifyType = 3;
            setNavigationBack("第三方认证");
        } else {
            setNavigationBack("企业认证");
        }
    }

    @Override
    protected void onViewCreated() {
        enterpriseNameEdit = findViewById(R.id.et_enterprise_name);
        enterpriseNumEdit = findViewById(R.id.et_enterprise_num);
        representNameEdit = findViewById(R.id.et_represent_name);
        representIdEdit = findViewById(R.id.et_represent_ID);
        representPhoneEdit = findViewById(R.id.et_represent_phone);
        licenseImage = findViewById(R.id.iv_upload_license);
        newAccountText = findViewById(R.id.tv_new_account);
        loadingProgress = findViewById(R.id.pb_loading_business);
        submitButton = findViewById(R.id.btn_enterprise_submit);
        // After the activity is recreated, for example while the camera app is in front, the
        // pending capture path is restored so getCameraFile can still find the photo.
        if (savedInstanceState != null) {
            imagePath = savedInstanceState.getString("imagePath");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved with the instance state because the camera result can reach a new instance of this
        // activity.
        outState.putString("imagePath", imagePath);
    }

    @Override
    protected void doLogicFunc() {
        attachClickListener(licenseImage);
        attachClickListener(submitButton);
    }

    private void showPictureDialog() {
        pictureCheckDialog = new PictureCheckDialog();
        pictureCheckDialog.show(getSupportFragmentManager(), "PictureCheckDialogFragment");
        // Runs the show transaction now instead of later, so the dialog fragment is added before
        // its listener is attached.
        getSupportFragmentManager().executePendingTransactions();
        pictureCheckDialog.setPictureCheckListener(new PictureCheckDialog.PictureCheckListener() {
            @Override
            public void onTakePhoto() {
                capturePhoto();
            }

            @Override
            public void onSelectPhoto() {
                pickPicture();
            }
        });
    }

    private void pickPicture() {
        try {
            startActivityForResult(MQPhotoPickerActivity.newIntent(context, null, 1, null,
                    getString(R.string.mq_send)), 1);
        } catch (Exception e) {
            showToastMsg("当前设备不支持发送图片");
        }
    }

    private void capturePhoto() {
        // With EXTRA_OUTPUT set, the camera app writes a full-size photo to our file instead of
        // returning a thumbnail in the result.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File dir = new File(MQUtils.getPicStorePath(context));
        // The store directory must exist before the camera writes into it; mkdirs leaves an
        // existing directory as it is.
        dir.mkdirs();
        // The file name is the current time in milliseconds, so each capture gets a fresh name
        // inside the picture store directory.
        String imageFileName = MQUtils.getPicStorePath(context) + "/" + System.currentTimeMillis() + ".jpg";
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(imageFileName)));
        // Recorded before starting the camera so the result handler knows where to look.
        imagePath = imageFileName;
        try {
            startActivityForResult(intent, 0);
        } catch (Exception e) {
            showToastMsg("当前设备不支持发送图片");
        }
    }

    /**
     * Returns the captured photo, or null when external storage is not mounted or no file exists
     * at imagePath; on null, onActivityResult uploads nothing.
     */
    public File getCameraFile() {
        File imageFromCamera = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File imageFile = new File(imagePath);
            if (imageFile.exists()) {
                imageFromCamera = imageFile;
            }
        }
        return imageFromCamera;
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Results other than RESULT_OK, such as a cancelled camera or picker, are ignored and
        // leave the form unchanged.
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            // 0: camera capture, 1: photo picker
            if (requestCode == 0) {
                File imageFile = getCameraFile();
                if (imageFile != null) {
                    ((VerifyPresenter) presenter).uploadPicture(imageFile.getPath());
                    // Kept so showMessage can show the local file. A new pick made before the
                    // upload returns replaces it.
                    selectedImagePath = imageFile.getPath();
                    setUploadingState(true);
                }
            } else {
                if (requestCode == 1) {
                    ArrayList<String> selectedImages = MQPhotoPickerActivity.getSelectedImages(data);
                    // Only the first selected path is uploaded; an empty or missing selection
                    // shows a toast and starts nothing.
                    if (ObjectUtils.isEmptyList(selectedImages)) {
                        showToastMsg("尚未选择图片");
                    } else {
                        ((VerifyPresenter) presenter).uploadPicture(selectedImages.get(0));
                        selectedImagePath = selectedImages.get(0);
                        setUploadingState(true);
                    }
                }
            }

        }
    }

    /**
     * Swaps the progress bar and the license image: true hides the image while the upload runs,
     * false shows it again.
     */
    private void setUploadingState(boolean isUploading) {
        if (isUploading) {
            loadingProgress.setVisibility(View.VISIBLE);
            licenseImage.setVisibility(View.GONE);
        } else {
            loadingProgress.setVisibility(View.GONE);
            licenseImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * false puts back the add icon at its natural size. true only changes the layout so a picture
     * the caller loads fills its container.
     */
    private void setLicensePlaceholder(boolean isAdded) {
        if (!isAdded) {
            // 如果是默认图的情况，还原原有的大小
            layoutParams =
                    new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            licenseImage.setImageResource(R.mipmap.icon_add_white);

            // 否则是ImageLoader加载进来的图片，把容器撑满
        } else {
            layoutParams =
                    new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        }
        licenseImage.setLayoutParams(layoutParams);
    }

    @Override
    protected void onViewClicked(View v) {
        // Views are matched by id, so the license image and the submit button must have distinct
        // ids. Submit sends licenseUrl, verifyType, the representative's name and the enterprise
        // number.
        if (v.getId() == licenseImage.getId()) {
            showPictureDialog();
        } else if (v.getId() == submitButton.getId()){
            ((VerifyPresenter) presenter).submitVerify(licenseUrl, verifyType, getEditTextStr(representNameEdit), getEditTextStr(enterpriseNumEdit));
        }
    }

    @Override
    public void dismissDialog() {
        // Builds a single-button dialog reporting a submitted application; the button's handler
        // ends the verify flow.
        final CommonDialog dialog = newCommonDialog("认证申请提交成功，请耐心等待", false);
        dialog.setDialogType(CommonDialog.TYPE.SURE);
        dialog.setSubmitText("确定");
        dialog.setSubmit(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // Broadcasts VERIFY_SET_SUCCESS on RxBus for any subscribers that track
                // verification state.
                RxBus.getInstance().post(new TaggedValue("VERIFY_SET_SUCCESS", true));

                Intent intent = new Intent(EnterpriseVerifyActivity.this, MainActivity.class);
                startActivity(intent);

                // Closes the chooser through AppManager, where NewVerifyActivity registered
                // itself, then this form, leaving MainActivity in front.
                AppManager.getInstance().finishActivity(NewVerifyActivity.class);
                finish();
            }
        });
    }
    @Override
    public void showMessage(String url) {
        // Keeps the URL that submit will send and displays the local copy of the picture rather
        // than downloading it. A second upload overwrites both.
        licenseUrl = url;
        ImageLoaderUtils.display(licenseImage, selectedImagePath);
        setLicensePlaceholder(true);
        setUploadingState(false);
    }
}
