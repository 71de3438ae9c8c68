/*
 * Shows one verification form whose labels, hints, input type and button state are chosen by a
 * type of 1 or 2 read from the fragment arguments. Tapping the image area opens a picture dialog
 * that launches either the camera (request 0) or a gallery picker (request 1). onActivityResult
 * takes the chosen file path, asks VerifyPresenter to upload it and shows a spinner. The presenter
 * answers through the MessageContract.View methods: showMessage stores the returned string as
 * imageUrl and shows the local image, and dismissDialog confirms a submission and disables the
 * button. Submitting sends imageUrl, the type and both text fields to the presenter.
 */
package com.welrara.expressdelivery.mine.verify;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.common.bus.RxBus;
import com.common.order.TaggedValue;
import com.common.mvp.BaseMvpFragment;
import com.common.mvp.BasePresenter;
import com.common.retrofit.entity.DataCenter;
import com.common.utils.ObjectUtils;
import com.common.widget.dialog.CommonDialog;
import com.common.widget.editview.DeleteEditText;
import com.common.widget.imageview.image.ImageLoaderUtils;
import com.meiqia.meiqiasdk.activity.MQPhotoPickerActivity;
import com.meiqia.meiqiasdk.util.MQUtils;
import com.welrara.expressdelivery.R;
import com.welrara.expressdelivery.mine.setting.PictureCheckDialog;
import com.welrara.expressdelivery.mvp.contract.MessageContract;
import com.welrara.expressdelivery.account.VerifyPresenter;

import java.io.File;
import java.util.ArrayList;

public class VerifyFragment extends BaseMvpFragment implements MessageContract.View {

    private TextView nameLabel;
    private DeleteEditText nameInput;

    private TextView cardLabel;
    private DeleteEditText numberInput;

    private TextView picTypeLabel;
    private FrameLayout imageContainer;
    private ImageView picView;
    private ProgressBar progressBar;
    private TextView picStateText;
    private TextView picTipsText;

    private Button submitButton;

    private PictureCheckDialog pictureDialog;

    /**
     * Set only by openCamera or by restored state; getPictureFile builds the camera's output file
     * from it.
     */
    private String picturePath;

    //验证类型1为个人认证,2为营业执照认证
    private int verifyType;

    /**
     * Stays empty until showMessage supplies a value, so a submit before any upload sends an empty
     * string.
     */
    private String imageUrl = "";
    /**
     * Local path of the picture last sent for upload; showMessage displays this file rather than
     * the returned value.
     */
    private String selectedImagePath = "";

    /**
     * Replaced by a new instance on each updateImageLayout call.
     */
    FrameLayout.LayoutParams layoutParams;

    @Override
    protected BasePresenter createPresenterInstance() {
        return createPresenter();
    }

    protected VerifyPresenter createPresenter() {
        return new VerifyPresenter();
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected int getLayoutId() {
        if (ObjectUtils.isNotEmpty(getArguments())) {
            // With no argument bundle verifyType stays 0, and none of the type branches below
            // apply; a bundle without "TYPE" gives type 1.
            verifyType = getArguments().getInt("TYPE", 1);
        }
        return R.layout.fragment_verify;
    }

    @Override
    protected void onViewCreated(View rootView) {
        // The form shows its loading state while views are bound; doLogicFunc calls statusContent
        // once the form is filled.
        statusLoading();

        nameLabel = rootView.findViewById(R.id.tv_name);
        nameInput = rootView.findViewById(R.id.ev_verify_name);
        cardLabel = rootView.findViewById(R.id.tv_card);
        numberInput = rootView.findViewById(R.id.ev_verify_no);
        picTypeLabel = rootView.findViewById(R.id.tv_pic_type);
        imageContainer = rootView.findViewById(R.id.ll_image);
        picView = rootView.findViewById(R.id.iv_pic);
        progressBar = rootView.findViewById(R.id.pb_loading);
        picStateText = rootView.findViewById(R.id.tv_pic_states);
        picTipsText = rootView.findViewById(R.id.tv_pic_tips);
        submitButton = rootView.findViewById(R.id.btn_submit);
        if (savedInstanceState != null) {
            picturePath = savedInstanceState.getString("picturePath");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the camera target path across recreation so the result can still be matched to its
        // file.
        outState.putString("picturePath", picturePath);
    }

    @Override
    protected void doLogicFunc() {
        // The form text is set and the button state decided before the click handlers are attached
        // and the content is shown.
        showVerifyTypeInfo();
        updateSubmitButton();
        attachClickListener(submitButton);
        attachClickListener(imageContainer);

        statusContent();
    }

    private void updateSubmitButton() {
        // Each type checks its own flag from the shared user info in DataCenter: a false flag
        // disables and greys the button, a true flag enables it and turns it blue.
        if (verifyType == 1) {
            if (!DataCenter.getInstance().getInfoBean().getCanCheckStatus()) {
                submitButton.setEnabled(false);
                submitButton.setBackgroundResource(R.drawable.selector_shape_grey);
            } else {
                submitButton.setEnabled(true);
                submitButton.setBackgroundResource(R.drawable.selector_shape_blue);
            }

        } else if (verifyType == 2) {
            if (!DataCenter.getInstance().getInfoBean().getCanCheckYyzzStatus()) {
                submitButton.setEnabled(false);
                submitButton.setBackgroundResource(R.drawable.selector_shape_grey);
            } else {
                submitButton.setEnabled(true);
                submitButton.setBackgroundResource(R.drawable.selector_shape_blue);
            }
        }
    }

    private void showVerifyTypeInfo() {
        // Resets the picture to the small centred add icon before the labels are set.
        updateImageLayout(false);
        if (verifyType == 1) {
            nameLabel.setText("真实姓名：");
            cardLabel.setText(getString(R.string.string_form_verify_idcard));
            nameInput.setHint(getString(R.string.string_form_verify_name_tips));
            numberInput.setHint(getString(R.string.string_form_verify_idcard_tips));
            // Type 1 allows free text in the number field; type 2 limits it to digits.
            numberInput.setInputType(InputType.TYPE_CLASS_TEXT);
            picTypeLabel.setText(getString(R.string.string_form_verify_upload_card));
            picStateText.setText("未上传");
            picTipsText.setText(getString(R.string.string_form_verify_upload_card_tips));

        } else if (verifyType == 2) {
            nameLabel.setText("企业法人：");
            cardLabel.setText(getString(R.string.string_form_verify_work_card));
            nameInput.setHint(getString(R.string.string_form_verify_name_work_tips));
            numberInput.setHint(getString(R.string.string_form_verify_idcard_work_tips));
            numberInput.setInputType(InputType.TYPE_CLASS_NUMBER);
            picTypeLabel.setText(getString(R.string.string_form_verify_upload_work));
            picStateText.setText("未上传");
            picTipsText.setText(getString(R.string.string_form_verify_upload_work_tips));
        }
    }

    /**
     * 说明: 显示上传图片选择Dialog
     */
    private void showPictureDialog() {
        // A new dialog is built on every tap of the image area.
        pictureDialog = new PictureCheckDialog();
        pictureDialog.show(getChildFragmentManager(), "PictureCheckDialogFragment");
        // Runs the pending add at once, so the dialog is attached before its listener is set.
        getChildFragmentManager().executePendingTransactions();
        pictureDialog.setPictureCheckListener(new PictureCheckDialog.PictureCheckListener() {
            @Override
            public void onTakePhoto() {
                openCamera();
            }

            @Override
            public void onSelectPhoto() {
                openGallery();
            }
        });
    }

    /**
     * 说明: 从相册选择图片
     */
    private void openGallery() {
        try {
            // Request code 1 routes the result to the gallery branch of onActivityResult; any
            // exception while building or starting the picker only shows a toast.
            Intent photoPickerIntent = MQPhotoPickerActivity.newIntent(context, null, 1, null, getString(R.string.mq_send));
            startActivityForResult(photoPickerIntent, 1);
        } catch (Exception e) {
            showToastMsg("当前设备不支持发送图片");
        }
    }

    /**
     * 说明: 拍照获取图片
     */
    private void openCamera() {
        // Request code 0 routes the result to the camera branch; the photo goes to a file named
        // from the current milliseconds plus ".jpg", in a picture directory that mkdirs creates if
        // it is missing.
        Intent takeIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File pictureDir = new File(MQUtils.getPicStorePath(context));
        pictureDir.mkdirs();
        String currentPicturePath = MQUtils.getPicStorePath(context) + "/" + System.currentTimeMillis() + ".jpg";
        File currentPictureFile = new File(currentPicturePath);
        takeIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(currentPictureFile));
        // Stored before launching the camera because the result intent carries no path;
        // getPictureFile reads it back. It is kept in the saved state too, for when the page is
        // recreated while the camera is open.
        picturePath = currentPicturePath;
        try {
            startActivityForResult(takeIntent, 0);
        } catch (Exception e) {
            showToastMsg("当前设备不支持发送图片");
        }
    }

    /**
     * 说明: 获取拍照保存的文件
     *
     * @return File
     */
    public File getPictureFile() {
        // Returns null when external storage is not mounted or the camera wrote no file, and
        // onActivityResult then skips the upload.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File file = new File(picturePath);
            if (file.exists()) {
                return file;
            }
        }
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored for both request codes.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 0) {
                File pictureFile = getPictureFile();
                if (pictureFile != null) {
                    ((VerifyPresenter) presenter).uploadPicture(pictureFile.getPath());
                    // The local path is kept so showMessage can display this file once the upload
                    // reports back.
                    selectedImagePath = pictureFile.getPath();
                    showUploadProgress(true);
                }
            } else if (requestCode == 1) {
                ArrayList<String> imagePathList = MQPhotoPickerActivity.getSelectedImages(data);
                // An empty selection only shows a toast; otherwise only the first selected path is
                // uploaded.
                if (ObjectUtils.isEmptyList(imagePathList)) {
                    showToastMsg("尚未选择图片");
                } else {
                    ((VerifyPresenter) presenter).uploadPicture(imagePathList.get(0));
                    selectedImagePath = imagePathList.get(0);
                    showUploadProgress(true);
                }
            }
        }
    }

    /**
     * true hides the picture behind a spinner while uploading; false shows the picture again and
     * marks it as uploaded.
     */
    private void showUploadProgress(boolean isUploading) {
        if (isUploading) {
            progressBar.setVisibility(View.VISIBLE);
            picView.setVisibility(View.GONE);
            picStateText.setText("上传中");
        } else {
            progressBar.setVisibility(View.GONE);
            picView.setVisibility(View.VISIBLE);
            picStateText.setText("已上传");
        }
    }

    /**
     * false restores the centred wrap-content add icon; true lets the picture fill its container,
     * as showMessage does after an upload.
     */
    private void updateImageLayout(boolean isFullScreen) {
        if (!isFullScreen) {
            layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            picView.setImageResource(R.mipmap.icon_add_white);
        } else {
            layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        layoutParams.gravity = Gravity.CENTER;
        picView.setLayoutParams(layoutParams);
    }

    @Override
    protected void onViewClicked(View v) {
        // Only the image area and the submit button have this listener, so any other click is a
        // submit.
        if (v.getId() == imageContainer.getId()) {
            showPictureDialog();
        } else {
            ((VerifyPresenter) presenter).submitVerify(imageUrl, verifyType, getEditTextStr(nameInput), getEditTextStr(numberInput));
        }
    }

    @Override
    public void dismissDialog() {
        // Shows a closable confirmation, posts a VERIFY_SET_SUCCESS event on RxBus, and then greys
        // out the button so the same form cannot be sent twice.
        newCommonDialog("认证申请提交成功，请耐心等待", false).setDialogType(CommonDialog.TYPE.CLOSE);
        RxBus.getInstance().post(new TaggedValue("VERIFY_SET_SUCCESS", true));
        // Both types disable the button the same way; any other type leaves it as it was.
        if (verifyType == 1) {
            submitButton.setEnabled(false);
            submitButton.setBackgroundResource(R.drawable.selector_shape_grey);
        } else if (verifyType == 2) {
            submitButton.setEnabled(false);
            submitButton.setBackgroundResource(R.drawable.selector_shape_grey);
        }
    }

    @Override
    public void showMessage(String url) {
        imageUrl = url;
        // Loads the local file kept in selectedImagePath, not the received string, then switches
        // the picture to full size and ends the progress state.
        ImageLoaderUtils.display(picView, selectedImagePath);
        updateImageLayout(true);
        showUploadProgress(false);
    }
}
