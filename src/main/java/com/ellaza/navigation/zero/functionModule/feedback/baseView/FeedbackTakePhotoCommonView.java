/*
 * A feedback form row for attaching photos. Tapping the add button opens a choice dialog, which
 * either launches an image picker (request 111) or, once camera permission is granted, the camera
 * writing to a timestamped file (request 222). The host fragment receives those results and passes
 * the chosen URIs to addImage, which records each URI and inserts a thumbnail before the
 * container's last child. Tapping a thumbnail opens BrowseImageActivity (request 333) with the URI
 * list posted as a sticky event.
 */
package com.ellaza.navigation.zero.functionModule.feedback.baseView;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.ellaza.navigation.zero.R;
import com.ellaza.navigation.zero.activity.BrowseImageActivity;
import com.ellaza.navigation.zero.base.BaseFragment;
import com.ellaza.navigation.zero.event.dialog.CheckBigImageEvent;
import com.ellaza.navigation.zero.util.AppHelper;
import com.ellaza.navigation.zero.util.StoragePaths;
import com.ellaza.navigation.zero.view.dialog.SelectDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * @description: 反馈中拍照或选图视图
 *
 */
public class FeedbackTakePhotoCommonView extends RelativeLayout implements View.OnClickListener {
	private Context context;

	private String title;
	private String messageText;
	private boolean isHas;

	private LinearLayout titleContainer;
	private ImageView iconView;
	private TextView nameView;
	private TextView hasNoFlag;
	private LinearLayout photoShowContainer;
	private ImageView photoIv;
	private TextView messageView;
	private Uri takePhotoUri;
	/**
	 * Images are kept in the order they were added. getImageUris hands out this same list object
	 * rather than a copy.
	 */
	private List<Uri> imageUris = new ArrayList<>();
	/**
	 * Maps a thumbnail view's hash code, as a string, to the index the image browser should open
	 * at.
	 */
	private Map<String, Integer> imageClickPositions = new HashMap<>();

	private SelectDialog selectDialog;
	private Dialog baseDialog;
	private BaseFragment baseFragment;

	public FeedbackTakePhotoCommonView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		// Indices follow the styleable's declared order: 1 is the title, 0 is the message, and 2
		// is the required flag, which defaults to hidden.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FeedbackTakePhotoCommonView);
		title = a.getString(1);
		messageText = a.getString(0);
		isHas = a.getBoolean(2, false);
		a.recycle();

		initView(context);
	}

	public FeedbackTakePhotoCommonView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);

	}


	private void initView(Context context) {
		this.context = context;

		View convertView = LayoutInflater.from(context).inflate(R.layout.feedback_take_photo_common_view, this, true);

		titleContainer = convertView.findViewById(R.id.title_container);
		iconView = convertView.findViewById(R.id.icon);
		nameView = convertView.findViewById(R.id.name);
		hasNoFlag = convertView.findViewById(R.id.flag);
		photoShowContainer = convertView.findViewById(R.id.photo_show_container);
		photoIv = convertView.findViewById(R.id.photo_iv);
		messageView = convertView.findViewById(R.id.message);

		nameView.setText(title);//标题名称
		messageView.setText(messageText);//提示信息
		hasNoFlag.setVisibility(isHas ? View.VISIBLE : View.GONE);//标识（*）显示

		photoIv.setOnClickListener(this);
	}

	/**
	 * 设置夜晚模式
	 * @param isNightMode
	 */
	public void setDayNightMode(boolean isNightMode){
		nameView.setTextColor(ContextCompat.getColor(context,isNightMode ? R.color.white : R.color.black));
	}

	/**
	 * 打开相机
	 */
	private void openCamera() {
		// The timestamp has one-second resolution, so two shots taken within the same second map
		// to the same file path.
		String format = "yyyy-MM-dd_HH-mm-ss";
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, Locale.getDefault());
		String photoName = "NaviZero_UserFeedback_" + simpleDateFormat.format(new Date(System.currentTimeMillis())) + ".jpg";


		String feedbackPhotoPath = StoragePaths.getInstance().feedbackDir;
		File dirPath = new File(feedbackPhotoPath);
		if (!dirPath.exists()){
			dirPath.mkdirs();
		}
		File takePhoto = new File(feedbackPhotoPath, photoName);
		//适配android 7.0FileProvider
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			String authority = this.context.getPackageName() + ".fileProvider";
			// Kept so the host can find the captured file through getTakePhotoUri after request
			// 222 returns.
			takePhotoUri = FileProvider.getUriForFile(context, authority, takePhoto);
		} else {
			takePhotoUri = Uri.fromFile(takePhoto);
		}

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, takePhotoUri);
		// Starts the camera only if some app can handle the intent; otherwise it shows a toast.
		// baseFragment must already be set at this point.
		if (baseFragment.getActivity().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() != 0) {
			baseFragment.startActivityForResult(intent, 222);
		} else {
			Toast.makeText(baseFragment.getActivity(), "该设备不支持拍照", Toast.LENGTH_SHORT).show();
		}
	}

	public void setFlagEnableShow(boolean enableShow) {
		hasNoFlag.setVisibility(enableShow ? VISIBLE : GONE);
	}

	public boolean isFlagVisible(){
		return hasNoFlag.getVisibility() == VISIBLE;
	}

	/**
	 * Must be called before any tap, because the picker, the camera, the settings page and the
	 * image browser are all started through this fragment.
	 */
	public void setBaseFragment(BaseFragment fragment){
		baseFragment = fragment;
	}

	public Uri getTakePhotoUri() {
		return takePhotoUri;
	}

	public List<Uri> getImageUris() {
		return imageUris;
	}

	public void clearImageUris(){
		imageUris.clear();
	}

	/**
	 * 添加图片
	 * @param uri
	 */
	public void addImage(Uri uri){
		imageUris.add(uri);
		ImageView itemImageView = new ImageView(context);
		// The stored position is the child count minus one, taken before insertion. With one child
		// at the start, the first image gets 0 and the second gets 1, matching their indices in
		// imageUris.
		imageClickPositions.put(String.valueOf(itemImageView.hashCode()), photoShowContainer.getChildCount() - 1);
		itemImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		itemImageView.setOnClickListener(photoClickListener);
		int width = getResources().getDimensionPixelSize(R.dimen.nz_px_100);
		int height = getResources().getDimensionPixelSize(R.dimen.nz_px_100);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
		int rightPadding = getResources().getDimensionPixelSize(R.dimen.nz_px_20);
		lp.setMargins(0,0,rightPadding,0);

		Glide
				.with(context)
				.load(uri)
				.thumbnail(0.1F)
				.into(itemImageView);
		// Inserting at childCount - 1 keeps the existing last child at the end, so new thumbnails
		// go in front of it.
		photoShowContainer.addView(itemImageView, photoShowContainer.getChildCount() - 1, lp);
		// With one starting child, the third image raises the count to four, and the add button is
		// hidden.
		if (photoShowContainer.getChildCount() > 3) {
			photoIv.setVisibility(View.GONE);
		}

	}

	/**
	 * 清空
	 */
	public void clearAll(){
		// Resets only the stored URIs and click positions; the thumbnail views are left to
		// removeImages.
		imageClickPositions.clear();
		imageUris.clear();
	}

	/**
	 * 打开相册
	 */
	private void openAlbum() {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		if (baseFragment.getActivity().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() != 0) {
			baseFragment.startActivityForResult(intent, 111);
		} else {
			Toast.makeText(baseFragment.getActivity(), "该设备不支持相册选择", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 移除照片
	 */
	public void removeImages() {
		// Index 0 is removed count - 1 times, so every child except the last one goes. For
		// example, four children leave only the one that was last.
		int count = photoShowContainer.getChildCount();
		for (int i = 0; i < count; i++) {
			if (i != 0) {
				photoShowContainer.removeViewAt(0);
			}
		}
		photoIv.setVisibility(View.VISIBLE);
	}

	private View.OnClickListener photoClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Posted as a sticky event because it is sent before BrowseImageActivity exists, and
			// the activity can still read it once it starts.
			EventBus.getDefault().postSticky(new CheckBigImageEvent(1, imageUris, false));
			Intent intent = new Intent(context, BrowseImageActivity.class);
			// The position is looked up by the clicked view's hash code, the same key that
			// addImage stored.
			intent.putExtra("clickPosition", imageClickPositions.get(String.valueOf(v.hashCode())));
			intent.putExtra("showTitleContainer", true);
			baseFragment.startActivityForResult(intent, 333);
			((Activity) context).overridePendingTransition(0, 0);
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.photo_iv:
				// The dialog and its listener are built once, on the first tap, and reused on
				// later taps.
				if (selectDialog == null) {
					selectDialog = new SelectDialog(context);
					View.OnClickListener listener = new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							switch (v.getId()) {
								case R.id.select_from_photo_album:   //从相册中选取
									openAlbum();
									selectDialog.dismiss();
									break;
								case R.id.shoot:   //拍摄
									// The camera opens only after permission is granted. On
									// permanent denial, the app's details settings page is opened
									// on API 23 and above so the user can grant it there.
									AppHelper.getInstance()
											.requestPermission(
													baseFragment.getActivity(),
													Manifest.permission.CAMERA,
													new AppHelper.PermissionCallback() {
														@Override
														public void onGranted() {
															openCamera();
														}

														@Override
														public void onDenied() {
															Toast.makeText(baseFragment.getActivity(), getResources().getString(R.string.permission_camera_not_allow1), Toast.LENGTH_LONG).show();
														}

														@Override
														public void onDeniedForever() {
															Toast.makeText(baseFragment.getActivity(), getResources().getString(R.string.permission_camera_not_allow2), Toast.LENGTH_LONG).show();
															Intent intent = new Intent();
															intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
															if (Build.VERSION.SDK_INT >= 23) {
																intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
																intent.setData(Uri.fromParts("package", baseFragment.getActivity().getPackageName(), null));
															}
															baseFragment.startActivity(intent);
														}
													});
									// Dismissed right after the permission request is made,
									// without waiting for the result.
									selectDialog.dismiss();
									break;
								default:
									break;
							}
						}
					};

					selectDialog.initUserFeedbackPhotoOrCameraSelectItemDialog(listener);
				}

				// When a host dialog is set, the selector is anchored to that dialog's decor view
				// so it appears over the dialog; otherwise it shows over the activity window.
				if (baseDialog == null) {
					selectDialog.showAtActivityWindow();
				} else {
					selectDialog.showAtAnchor(baseDialog.getWindow().getDecorView());
				}

				break;
			default:
				break;

		}
	}

	public void setBaseDialog(Dialog baseDialog) {
		this.baseDialog = baseDialog;
	}

	public void dismissSelectDialog(){
		// Does nothing when the dialog was never created or is not currently showing.
		if (selectDialog != null && selectDialog.isShowing()){
			selectDialog.dismiss();
		}
	}

}
