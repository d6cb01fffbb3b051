/*
 * Shows the signed-in user's profile from the "userInfo" preferences and lets the user replace the
 * avatar. onCreateView inflates the layout, binds the widgets, loads the token and logo and draws
 * the avatar, then fills the phone, legal-person and winery-name labels; each step uses fields set
 * by the one before it. Tapping the head row opens a popup whose camera and gallery buttons start
 * activities for result. onActivityResult records the image path, shows the picture and calls
 * updateUserInfo, which uploads the file and writes the returned logo back to preferences. This
 * fragment is the click listener for both the page views and the popup views.
 */
package com.quarevex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.internal.http.multipart.FilePart;
import com.android.internal.http.multipart.Part;
import com.renbera.app.App;
import com.renbera.http.MyVolleyStringRequest;
import com.renbera.http.UrlConfig;
import com.renbera.photo.activity.AlbumActivity;
import com.renbera.photo.util.Bimp;
import com.renbera.photo.util.FileUtils;
import com.renbera.photo.util.ImageItem;
import com.renbera.retrofit.ImageService;
import com.renbera.retrofit.bean.ResponseData;
import com.renbera.utils.MySharePre;
import com.renbera.utils.ToastUtil;
import com.renbera.view.EffectiveShapeView;
import com.renbera.volley.VolleyError;
import com.altaro.zuilemep.R;
import com.altaro.zuilemep.SettingCodeActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SettingUserInfoFragment extends Fragment implements View.OnClickListener {
	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";
	private ImageView iv_right, iv_back;
	private ImageView img;
	private LinearLayout head, code, ll_back;
	private TextView title, choose_pic, camera, cancelButton;
	private PopupWindow popupWindow;
	private View inflate, view;
	private LinearLayout ll_popup;
	private LayoutInflater inflater;
	/**
	 * 调用照相机返回图片文件
	 */
	public static final int TAKE_PICTURE = 1000;
	/**
	 * 用来标识请求gallery的activity
	 */
	public static final int TAKE_GALLERY = 20000;
	/**
	 * Path of the image most recently chosen or captured. It is empty until onActivityResult sets
	 * it, and both upload methods read it.
	 */
	private String path = "";
	private TextView phone, aliasName, brandName, levelName, productClassAllName, areaName;
	private EffectiveShapeView avatar;
	/**
	 * Uses the runtime class's simple name, so a subclass logs under its own name.
	 */
	private String TAG = this.getClass().getSimpleName();
	private String token;
	/**
	 * Read in requestData and used by initData, so requestData must run first.
	 */
	Map<String, ?> userInfo;

	private String mParam1;
	private String mParam2;

	private OnFragmentInteractionListener mListener;

	public SettingUserInfoFragment() {
		// Required empty public constructor
	}

	/**
	 * Use this factory method to create a new instance of
	 * this fragment using the provided parameters.
	 *
	 * @param param1 Parameter 1.
	 * @param param2 Parameter 2.
	 * @return A new instance of fragment SettingUserInfoFragment.
	 */
	public static SettingUserInfoFragment newInstance(String param1, String param2) {
		SettingUserInfoFragment fragment = new SettingUserInfoFragment();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM1, param1);
		args.putString(ARG_PARAM2, param2);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mParam1 = getArguments().getString(ARG_PARAM1);
			mParam2 = getArguments().getString(ARG_PARAM2);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		view = inflater.inflate(R.layout.fragment_setting_info, container, false);
		// Order matters: initView sets the avatar and labels that requestData and initData use,
		// and requestData sets the userInfo that initData reads.
		initView();
		requestData();
		initData();
		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	private void requestData() {
		userInfo = MySharePre.readSharedPre(getActivity(), "userInfo"); // 获取保存的用户信息
		token = (String) userInfo.get("token"); //获取保存的token
	  logo = (String) userInfo.get("logo");
		Log.e("logo===",logo);

		String url = UrlConfig.baseUrl1 + "/app/userinfomgr/querydealeruserInfo?token=" + token;
		// The avatar URL is baseUrl1 followed by the stored logo value. ImageLoader fetches it
		// asynchronously and fills the view later.
		ImageLoader.getInstance().displayImage(UrlConfig.baseUrl1 + logo, avatar);

	}
	private void initData() {
		// toString throws NullPointerException if any of these three keys is missing from the
		// stored map.
		phone.setText(userInfo.get("username").toString());
		aliasName.setText(userInfo.get("legalperson").toString());
		brandName.setText(userInfo.get("wineryname").toString());
	}
	private void initView() {
		avatar = (EffectiveShapeView) view.findViewById(R.id.pic_head_setting);
		avatar.changeShapeType(EffectiveShapeView.SHAPE_CIRCLE);
		ll_back = (LinearLayout) view.findViewById(R.id.ll_back);
		title = (TextView) view.findViewById(R.id.t_middle);
		title.setText("个人资料");
		iv_right = (ImageView) view.findViewById(R.id.iv_right);
		iv_right.setVisibility(View.INVISIBLE);
		iv_back = (ImageView) view.findViewById(R.id.iv_back);
		phone = (TextView) view.findViewById(R.id.phone_person);
		aliasName = (TextView) view.findViewById(R.id.aliasName_person);
		brandName = (TextView) view.findViewById(R.id.brandName_person);
		levelName = (TextView) view.findViewById(R.id.levelName_person);
		productClassAllName = (TextView) view.findViewById(R.id.productClassAllName_person);
		areaName = (TextView) view.findViewById(R.id.areaName_person);
		iv_back.setImageResource(R.mipmap.goback);
		head = (LinearLayout) view.findViewById(R.id.ll_head_setting);
		code = (LinearLayout) view.findViewById(R.id.ll_code_setting);
		img = (ImageView) view.findViewById(R.id.popu_imageView);
		ll_back.setOnClickListener(this);
		head.setOnClickListener(this);
		code.setOnClickListener(this);
	}

	public void onButtonPressed(Uri uri) {
		if (mListener != null) {
			mListener.onFragmentInteraction(uri);
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// A host that does not implement the interface gets a no-op listener instead of a
		// ClassCastException.
		if (context instanceof OnFragmentInteractionListener) {
			mListener = (OnFragmentInteractionListener) context;
		} else {
			mListener = new OnFragmentInteractionListener() {
				@Override
				public void onFragmentInteraction(Uri uri) {

				}
			};
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mListener = null;
	}

	/**
	 * Starts empty; requestData replaces it with the stored logo and a successful upload replaces
	 * it with the server's value.
	 */
	private String logo = "";

	@Override
	public void onClick(View v) {
		// Handles both the page rows and the popup buttons. The popup cases use popupWindow and
		// ll_popup, which exist only after InitPop has run.
		switch (v.getId()) {
			case R.id.ll_back:
				getActivity().finish();
				getActivity().overridePendingTransition(0, R.animator.activity_right_out);
				break;
			case R.id.ll_head_setting:
				InitPop();
				break;
			case R.id.ll_code_setting:
				Toast.makeText(getActivity(), "sss", Toast.LENGTH_LONG).show();
				startActivity(new Intent(getActivity(), SettingCodeActivity.class));
				getActivity().overridePendingTransition(R.anim.activity_right_in, R.animator.activity_remain);
				break;
			case R.id.camera_setting:
				photo();
				// The popup closes right after the picker starts, so it is already gone when the
				// result comes back.
				popupWindow.dismiss();
				ll_popup.clearAnimation();
				break;

			case R.id.phone_choose_pic:
				gallery();
				popupWindow.dismiss();
				ll_popup.clearAnimation();
				break;
			case R.id.cancleButton:
				popupWindow.dismiss();
				break;
			default:
				break;
		}
	}

	/**
	 * 用户上传头像到服务器,获取到服务器返回的logo,替换本地logo 头像更新完成
	 */
	void updateUserInfo() {
		// Sends the whole file at path as one request body typed multipart/form-data, with App's
		// token. On result 0 it takes the returned logo, merges it into the stored userInfo map
		// and writes the map back, so the next requestData loads the new avatar. The cast assumes
		// readSharedPre returns a HashMap; any other Map type would throw ClassCastException.
		File file = new File(path);
		RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
		ImageService.getInstance().logomodify(App.getInstance(getContext()).getToken(), requestBody).enqueue(new Callback<ResponseData<String>>() {
			@Override
			public void onResponse(Call<ResponseData<String>> call, Response<ResponseData<String>> response) {
				// A null body produces no toast and no log in this callback.
				if (response.body() != null) {
					if (response.body().result == 0) {
						logo = response.body().logo;
						HashMap<String, Object> userInfoMap = (HashMap) MySharePre.readSharedPre(getActivity(), "userInfo");
						userInfoMap.put("logo", logo);
						Log.e("head==img==", logo);
						MySharePre.writerSharePre(getActivity(), "userInfo", userInfoMap);
					} else if (response.body().result == -1 || response.body().result == -5) {
						ToastUtil.show("登录失效");
						App.getInstance().getHandler().sendEmptyMessageDelayed(App.MSG_LOGIN_EXPIRED, 1500);
					} else {
						ToastUtil.show(response.body().msg);
						Log.e("hahah==", response.body().msg);
					}
					Log.e(TAG, response.toString());
				}
			}

			@Override
			public void onFailure(Call<ResponseData<String>> call, Throwable t) {
				ToastUtil.show("请检查网络..");
			}
		});
	}

	void updateUserInfo2() {
		// Uploads through the Volley-based helper instead, sending the file as a "photo" part to
		// addattach and only logging the reply. If the file does not exist, FilePart throws
		// FileNotFoundException; the exception is printed and the request goes out with an empty
		// part list.
		String url1 = UrlConfig.baseUrl1 + "/app/attachmgr/addattach?&token=" + App.getInstance(getContext()).getToken();
		ArrayList<Part> partlsit = new ArrayList<>();
		try {
			partlsit.add(new FilePart("photo", new File(path)));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		MyVolleyStringRequest.uploadFile(getContext(), url1, partlsit, new com.renbera.volley.Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.e(TAG, response);
			}
		}, new com.renbera.volley.Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {

			}
		});
	}

	/**
	 * 从图库中选择
	 */
	void gallery() {
		Intent intent = new Intent(getActivity(), AlbumActivity.class);
		// The result returns to onActivityResult with TAKE_GALLERY, where the chosen file's path
		// is read from the "path" extra.
		startActivityForResult(intent, TAKE_GALLERY);
	}

	/**
	 * 获取相机内容
	 */
	public void photo() {
		Intent openCameraIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		// Without EXTRA_OUTPUT, the camera app returns only a small thumbnail Bitmap in the "data"
		// extra, which onActivityResult reads.
		startActivityForResult(openCameraIntent, TAKE_PICTURE);
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e(" -onActivityResult -",
				"requestCode =" + requestCode + ",resultCode =" + resultCode);
		// A cancelled pick, or any result other than RESULT_OK, leaves the path and the avatar
		// unchanged.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == TAKE_GALLERY || requestCode == TAKE_PICTURE) {
				// The current time in milliseconds gives each capture a distinct file name, unless
				// two captures happen in the same millisecond.
				String fileName = String.valueOf(System.currentTimeMillis());
				ImageItem takePhoto = new ImageItem();
				try {
					if (requestCode == TAKE_GALLERY) {
						path = data.getStringExtra("path");
					} else if (requestCode == TAKE_PICTURE) {

						Bitmap bm = (Bitmap) data.getExtras().get("data");
						FileUtils.saveBitmap(bm, fileName);
						takePhoto.setBitmap(bm);
						// Takes the static FileUtils.path, so saveBitmap must have set it before
						// this read.
						path = FileUtils.path;
					}
					Log.e(TAG, " path ---- > " + path);
					// Added in both branches; the list acts as a one-slot hand-off to the preview
					// below.
					Bimp.tempSelectBitmap.add(takePhoto);
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
				// tempSelectBitmap is a static shared list. Clearing it after showing element 0
				// stops the next pick from showing an old image.
				if (Bimp.tempSelectBitmap.size() > 0) {
					avatar.setBackgroundDrawable(null);
					avatar.setImageBitmap(null);
					avatar.setImageBitmap(Bimp.tempSelectBitmap.get(0).getBitmap());
					Bimp.tempSelectBitmap.clear();
				}
				// Runs for both request codes, even when the try block failed.
				updateUserInfo();
			}
		}
	}

	/**
	 * 弹出拍照弹窗
	 */
	private void InitPop() {
		// Builds a new full-screen, focusable popup on every tap. Setting a background drawable
		// lets a tap outside or the Back key dismiss it on older platform versions.
		inflater = LayoutInflater.from(getActivity());
		inflate = inflater.inflate(R.layout.photo_popupwindow, null);
		popupWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setAnimationStyle(R.style.popupAnimation);
		cancelButton = (TextView) inflate.findViewById(R.id.cancleButton);
		ll_popup = (LinearLayout) inflate.findViewById(R.id.ll_popup);
		camera = (TextView) inflate.findViewById(R.id.camera_setting);
		choose_pic = (TextView) inflate.findViewById(R.id.phone_choose_pic);
		cancelButton.setOnClickListener(this);
		camera.setOnClickListener(this);
		choose_pic.setOnClickListener(this);
		popupWindow.showAtLocation(choose_pic, Gravity.CENTER, 0, 0);
	}

	public interface OnFragmentInteractionListener {
		void onFragmentInteraction(Uri uri);
	}
}
