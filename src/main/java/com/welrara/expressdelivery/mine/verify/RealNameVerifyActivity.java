/*
 * Collects a real-name verification: name, ID number and a picture of each side of the ID card.
 * Tapping a card side records it in pickSide and opens the picture dialog. The camera or picker
 * result is uploaded at once through VerifyPresenter, with currentSide fixed at that moment.
 * setUploadingState, setPlaceholder and showMessage then act on the matching image, progress bar,
 * path and URL. imagePath and pickSide are kept in the saved state, since a camera round trip can
 * restart the activity.
 */
package com.welrara.expressdelivery.mine.verify;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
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

/**
 * Real-name verification form. The ID card front and back are uploaded separately; the program's
 * verification service takes one picture, so the front's URL is submitted with the name and ID number.
 */
public class RealNameVerifyActivity extends BaseMvpActivity implements MessageContract.View{
    private ImageView frontImage, backImage;
    private Button submitButton;
    private DeleteEditText nameEdit, idCardEdit, phoneEdit;
    private TextView newAccountText, frontTitle, backTitle;
    RelativeLayout.LayoutParams layoutParams;
    private ProgressBar frontProgress, backProgress;

    /**
     * Each side has a local path, displayed when its upload returns, and an uploaded URL. All
     * start empty, so submitting before the front upload returns sends "" for it.
     */
    private String imagePath, frontPath = "", backPath = "", frontUrl = "", backUrl = "";

    private PictureCheckDialog pictureCheckDialog;
    /**
     * pickSide is the side last tapped (1 front, 2 back); it becomes currentSide when its picture
     * starts uploading. currentSide routes every upload result: 0 before any upload. certType 1 is
     * the verification type sent to submitVerify.
     */
    private int pickSide, currentSide, certType = 1;


    @Override
    protected BasePresenter createPresenterInstance() {
        return newPresenter();
    }

    protected VerifyPresenter newPresenter() {
        return new VerifyPresenter();
    }

    @Override
    protected void setNavigation() {
        setNavigationBack("实名认证");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_real_name_verify;
    }

    @Override
    protected void onViewCreated() {
        nameEdit = findViewById(R.id.et_real_name);
        idCardEdit = findViewById(R.id.et_idCard_num);
        phoneEdit = findViewById(R.id.et_phone_num);
        frontImage = findViewById(R.id.iv_upload_card_front);
        backImage = findViewById(R.id.iv_upload_card_back);
        newAccountText = findViewById(R.id.tv_new_account);
        submitButton = findViewById(R.id.btn_realname_submit);
        frontProgress = findViewById(R.id.pb_loading_front);
        backProgress = findViewById(R.id.pb_loading_back);
        frontTitle = findViewById(R.id.tv_front_title);
        backTitle = findViewById(R.id.tv_back_title);

        // Colors characters 3 and 4 of each title red. setSpan throws if the title text is shorter
        // than five characters.
        Spannable frontSpan = new SpannableString(frontTitle.getText());
        frontSpan.setSpan(new ForegroundColorSpan(Color.RED), 3, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        frontTitle.setText(frontSpan);

        Spannable backSpan = new SpannableString(backTitle.getText());
        backSpan.setSpan(new ForegroundColorSpan(Color.RED), 3, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        backTitle.setText(backSpan);
        // Restores the pending camera path and the tapped side, which the camera result needs if
        // the activity was recreated meanwhile.
        if (savedInstanceState != null) {
            imagePath = savedInstanceState.getString("imagePath");
            pickSide = savedInstanceState.getInt("pickSide");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("imagePath", imagePath);
        outState.putInt("pickSide", pickSide);
    }

    @Override
    protected void doLogicFunc() {
        attachClickListener(frontImage);
        attachClickListener(backImage);
        attachClickListener(submitButton);
    }

    @Override
    protected void onViewClicked(View v) {
        if (v.getId() == frontImage.getId()) {
            // pickSide is set right after the dialog opens. The user's choice comes later through
            // the dialog listener, so pickSide is already in place when the result arrives.
            showPictureDialog();
            pickSide = 1;
        } else if (v.getId() == backImage.getId()) {
            showPictureDialog();
            pickSide = 2;
        } else if (v.getId() == submitButton.getId()) {
            ((VerifyPresenter) presenter).submitVerify(frontUrl, certType, getEditTextStr(nameEdit),
                    getEditTextStr(idCardEdit));

        }
    }

    private void showPictureDialog() {
        pictureCheckDialog = new PictureCheckDialog();
        pictureCheckDialog.show(getSupportFragmentManager(), "PictureCheckDialogFragment");
        // Forces the dialog's show transaction to run now, so the fragment is added before the
        // listener is set on it.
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

    /**
     * Writes a JPEG named by the current milliseconds into the picture store directory. Its path
     * is kept in imagePath for getCameraFile.
     */
    private void capturePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File dir = new File(MQUtils.getPicStorePath(context));
        dir.mkdirs();
        String imageFileName = MQUtils.getPicStorePath(context) + "/" + System.currentTimeMillis() + ".jpg";
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(imageFileName)));
        imagePath = imageFileName;
        try {   // 手机里没有相机应用
            startActivityForResult(intent, 0);
        } catch (Exception e) {
            showToastMsg("当前设备不支持发送图片");
        }
    }

    /**
     * Gives null when external storage is not mounted or the camera left no file at imagePath; the
     * result handler then uploads nothing.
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
        // Cancelled or failed results change nothing, so each side keeps its earlier picture and
        // URL.
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            // 0: camera capture, 1: photo picker
            if (requestCode == 0) {
                File imageFile = getCameraFile();
                if (imageFile != null) {
                    // currentSide is copied from pickSide only when an upload starts. A tap whose
                    // dialog or camera is cancelled leaves currentSide as it was.
                    currentSide = pickSide;
                    ((VerifyPresenter) presenter).uploadPicture(imageFile.getPath());
                    // The local path is stored per side so showMessage can show the right
                    // picture.
                    if (currentSide == 1) {
                        frontPath = imageFile.getPath();
                    } else if (currentSide == 2) {
                        backPath = imageFile.getPath();
                    }

                    setUploadingState(true);
                }
            } else {
                if (requestCode == 1) {
                    ArrayList<String> selectedImages = MQPhotoPickerActivity.getSelectedImages(data);
                    // Only the first selected path is used; an empty or missing selection shows a
                    // toast and starts no upload.
                    if (ObjectUtils.isEmptyList(selectedImages)) {
                        showToastMsg("尚未选择图片");
                    } else {
                        currentSide = pickSide;
                        ((VerifyPresenter) presenter).uploadPicture(selectedImages.get(0));
                        if (currentSide == 1) {
                            frontPath = selectedImages.get(0);
                        } else if (currentSide == 2) {
                            backPath = selectedImages.get(0);
                        }

                        setUploadingState(true);
                    }
                }
            }

        }
    }

    /**
     * Acts only on the side in currentSide; with 0, before any upload, it changes nothing.
     * Example: currentSide 2 with true hides backImage and shows backProgress.
     */
    private void setUploadingState(boolean isUploading) {
        if (isUploading) {
            if (currentSide == 1) {
                frontProgress.setVisibility(View.VISIBLE);
                frontImage.setVisibility(View.GONE);
            } else if (currentSide == 2) {
                backProgress.setVisibility(View.VISIBLE);
                backImage.setVisibility(View.GONE);
            }
        } else {
            if (currentSide == 1) {
                frontProgress.setVisibility(View.GONE);
                frontImage.setVisibility(View.VISIBLE);
            } else if (currentSide == 2) {
                backProgress.setVisibility(View.GONE);
                backImage.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * false puts back the add icon at natural size; true sizes the chosen side's image to fill its
     * container. Both act only on currentSide, so 0 changes nothing.
     */
    private void setPlaceholder(boolean isAdded) {
        if (!isAdded) {
            // 如果是默认图的情况，还原原有的大小
            layoutParams =
                    new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (currentSide == 1) {
                frontImage.setImageResource(R.mipmap.icon_add_white);
            } else if (currentSide == 2) {
                backImage.setImageResource(R.mipmap.icon_add_white);
            }
        } else {
            layoutParams =
                    new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        }
        if (currentSide == 1) {
            frontImage.setLayoutParams(layoutParams);
        } else if (currentSide == 2) {
            backImage.setLayoutParams(layoutParams);
        }

    }

    @Override
    public void dismissDialog() {
        // Builds a single-button success dialog. Its handler broadcasts VERIFY_SET_SUCCESS, opens
        // MainActivity with a "chooseTab" extra of 4, and closes both the chooser and this form.
        final CommonDialog dialog = newCommonDialog("认证提交成功，我们将尽快为您审核", false);
        dialog.setDialogType(CommonDialog.TYPE.SURE);
        dialog.setSubmitText("确定");
        dialog.setSubmit(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                RxBus.getInstance().post(new TaggedValue("VERIFY_SET_SUCCESS", true));

                Intent intent = new Intent(RealNameVerifyActivity.this, MainActivity.class);
                intent.putExtra("chooseTab", 4);
                startActivity(intent);

                AppManager.getInstance().finishActivity(NewVerifyActivity.class);
                finish();
            }
        });
        // The submit button is disabled and greyed as soon as this runs, before the dialog is
        // confirmed, so the form cannot be sent again from this screen.
        submitButton.setEnabled(false);
        submitButton.setBackgroundResource(R.drawable.selector_shape_grey);
    }

    @Override
    public void showMessage(String url) {
        // Routes the URL by currentSide: side 1 fills frontUrl and displays frontPath, side 2
        // fills backUrl and displays backPath. The picture is loaded from the local path, not the
        // URL.
        if (currentSide == 1) {
            frontUrl = url;
            ImageLoaderUtils.display(frontImage, frontPath);
        } else if (currentSide == 2) {
            backUrl = url;
            ImageLoaderUtils.display(backImage, backPath);
        }
        // Both then act on the same currentSide, sizing its image to fill the container and hiding
        // its progress bar.
        setPlaceholder(true);
        setUploadingState(false);
    }

}
