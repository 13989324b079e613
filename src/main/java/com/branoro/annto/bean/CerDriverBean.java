/*
 * Keeps the reference lists a driver picks from during certification (vehicle dimensions, vehicle
 * types, goods types) and builds and stores the driver's certification record. Each list is
 * fetched from the REST client, written into its own DAO after clearing it, then re-read from the
 * DAO into a memory field. init() preloads all three, and the get methods reuse memory, database
 * or a stored successful response before going to the network. Results reach the caller through
 * CerDriverCallback on the UI thread, with display strings built index for index from the list.
 * createCerDriverInfo fills a CerDriverInfo from form values and the current login, and the save
 * methods persist it through CerDriverDao.
 */
package com.branoro.annto.bean;

import android.graphics.Bitmap;
import android.net.Uri;

import com.branoro.annto.AnntoApplication;
import com.branoro.annto.database.CerDriverDao;
import com.branoro.annto.database.DriverCarDao;
import com.branoro.annto.database.DriverCarTypeDao;
import com.branoro.annto.database.DriverGoodsTypeDao;
import com.branoro.annto.model.CerDriverInfo;
import com.branoro.annto.model.DriverCarInfo;
import com.branoro.annto.model.DriverCarTypeInfo;
import com.branoro.annto.model.DriverGoodsTypeInfo;
import com.branoro.annto.rest.result.DriverCarInfoListResult;
import com.branoro.annto.rest.result.DriverCarTypeListResult;
import com.branoro.annto.rest.result.DriverGoodsTypeListResult;
import com.branoro.annto.rest.result.LoginResult;
import com.branoro.annto.tools.ImageUtils;
import com.branoro.bean.ApplicationBean;
import com.branoro.bean.BaseBean;
import com.branoro.common.log.FxLog;

import java.sql.SQLException;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.UiThread;

@EBean(scope = EBean.Scope.Singleton)
@SuppressWarnings({ "unchecked", "rawtypes" })
public class CerDriverBean extends BaseBean {
	public interface CerDriverCallback {
		public void onPreRequest();

		/**
		 * items holds display strings built from list, index for index; result is false when the
		 * server reported failure.
		 */
		public void onPostExecute(boolean result, String[] items, List list);
	}

	@App
	AnntoApplication mApplication;

	@Bean
	CerDriverDao mCerDriverDao;

	@Bean
	DriverCarDao mDriverCarDao;

	@Bean
	DriverCarTypeDao mDriverCarTypeDao;

	@Bean
	AnntoLoginBean mAnntoLoginBean;

	@Bean
	DriverGoodsTypeDao mDriverGoodsTypeDao;

	@Bean
	ApplicationBean mApplicationBean;

	private List<DriverCarInfo> mDriverCarInfoList;
	private List<DriverGoodsTypeInfo> mDriverCargoTypeList;
	private List<DriverCarTypeInfo> mDriverCarTypeInfoList;

	private DriverCarInfoListResult mDriverCarInfoListResult;
	private DriverCarTypeListResult mDriverCarTypeListResult;
	private DriverGoodsTypeListResult mDriverGoodsTypeListResult;

	@AfterInject
	@Override
	protected void afterInject() {
		super.afterInject();
	}

	@Background
	public void init() {
		// One try covers all three fetches, so an exception in an earlier fetch skips the later
		// ones; the get methods then fill those lists on demand.
		try {
			mDriverCarInfoListResult = mApplication.getAnntoRestClient()
					.getCarInfoList();

			// A null or failed response leaves the table and the memory list as they were.
			if (mDriverCarInfoListResult != null
					&& mDriverCarInfoListResult.isSuccess()) {
				// Clearing before inserting makes the table hold only the latest server list, and
				// the query after it makes the memory list match what was stored.
				mDriverCarDao.clear();
				mDriverCarDao.insertItems(mDriverCarInfoListResult.getData());
				mDriverCarInfoList = mDriverCarDao.query();
			}

			mDriverCarTypeListResult = mApplication.getAnntoRestClient()
					.getCarTypeList();
			if (mDriverCarTypeListResult != null
					&& mDriverCarTypeListResult.isSuccess()) {
				mDriverCarTypeDao.clear();
				mDriverCarTypeDao
						.insertItems(mDriverCarTypeListResult.getData());

				mDriverCarTypeInfoList = mDriverCarTypeDao.query();
			}

			mDriverGoodsTypeListResult = mApplication.getAnntoRestClient()
					.getGoodsTypeList();
			if (mDriverGoodsTypeListResult != null
					&& mDriverGoodsTypeListResult.isSuccess()) {
				mDriverGoodsTypeDao.clear();
				mDriverGoodsTypeDao.insertItems(mDriverGoodsTypeListResult
						.getData());
				mDriverCargoTypeList = mDriverGoodsTypeDao.query();
			}
		} catch (Exception ex) {
			FxLog.e(ex.getMessage());
		}
	}

	// Looks in memory, then the database, then a successful response kept by init, and only then
	// the server.
	@Background
	public void getDriverCarInfoList(CerDriverCallback callback) {
		// A memory hit reports true at once and never calls onPreRequest.
		if (mDriverCarInfoList != null && !mDriverCarInfoList.isEmpty()) {
			onPostExecuteUI(callback, true,
					toDriverCarInfoItemArray(mDriverCarInfoList),
					mDriverCarInfoList);
			return;
		}

		String[] array = null;
		boolean result = false;
		// Unlike the other two get methods, this one signals onPreRequest before the database is
		// read, even when no request follows.
		onPreRequestUI(callback);
		try {
			mDriverCarInfoList = mDriverCarDao.query();
			if (mDriverCarInfoList == null || mDriverCarInfoList.isEmpty()) {
				// A successful response kept by init is reused without a new request; only a
				// missing or failed one triggers a call.
				if (mDriverCarInfoListResult == null || !mDriverCarInfoListResult.isSuccess()) {
					mDriverCarInfoListResult = mApplication
							.getAnntoRestClient().getCarInfoList();
				}

				if (mDriverCarInfoListResult != null) {
					result = mDriverCarInfoListResult.isSuccess();
					if (!result) {
						// Returning inside try still runs finally, so the callback gets false,
						// null items and whatever the database query returned.
						return;
					}
					mDriverCarDao.clear();
					// If an exception is thrown from here on, result has already been set to true,
					// so the callback reports true with null items.
					mDriverCarDao.insertItems(mDriverCarInfoListResult
							.getData());
					mDriverCarInfoList = mDriverCarDao.query();
					array = toDriverCarInfoItemArray(mDriverCarInfoList);
				}
			} else {
				array = toDriverCarInfoItemArray(mDriverCarInfoList);
			}
		} catch (Exception ex) {
			FxLog.e(ex.getMessage());
		} finally {
			onPostExecuteUI(callback, result, array, mDriverCarInfoList);
		}
	}

	@Background
	public void getDriverCarTypeList(CerDriverCallback callback) {
		if (mDriverCarTypeInfoList != null && !mDriverCarTypeInfoList.isEmpty()) {
			onPostExecuteUI(callback, true,
					toDriverCarTypeInfoItemArray(mDriverCarTypeInfoList),
					mDriverCarTypeInfoList);
			return;
		}

		String[] array = null;
		boolean result = false;
		try {
			mDriverCarTypeInfoList = mDriverCarTypeDao.query();
			if (mDriverCarTypeInfoList == null
					|| mDriverCarTypeInfoList.isEmpty()) {
				if (mDriverCarTypeListResult == null || !mDriverCarTypeListResult.isSuccess()) {
					// onPreRequest fires only when a network request is about to be made.
					onPreRequestUI(callback);
					mDriverCarTypeListResult = mApplication
							.getAnntoRestClient().getCarTypeList();
				}

				if (mDriverCarTypeListResult != null) {
					result = mDriverCarTypeListResult.isSuccess();
					if (!result) {
						return;
					}
					mDriverCarTypeDao.clear();
					mDriverCarTypeDao.insertItems(mDriverCarTypeListResult
							.getData());
					mDriverCarTypeInfoList = mDriverCarTypeDao.query();
					array = toDriverCarTypeInfoItemArray(mDriverCarTypeInfoList);
				}
			} else {
				array = toDriverCarTypeInfoItemArray(mDriverCarTypeInfoList);
			}
		} catch (Exception ex) {
			FxLog.e(ex.getMessage());
		} finally {
			onPostExecuteUI(callback, result, array, mDriverCarTypeInfoList);
		}
	}

	@Background
	public void getDriverCargoTypeList(CerDriverCallback callback) {
		if (mDriverCargoTypeList != null && !mDriverCargoTypeList.isEmpty()) {
			onPostExecuteUI(callback, true,
					toDriverGoodsTypeInfoItemArray(mDriverCargoTypeList),
					mDriverCargoTypeList);
			return;
		}

		String[] array = null;
		boolean result = false;
		try {
			mDriverCargoTypeList = mDriverGoodsTypeDao.query();
			if (mDriverCargoTypeList == null || mDriverCargoTypeList.isEmpty()) {
				if (mDriverGoodsTypeListResult == null || !mDriverGoodsTypeListResult.isSuccess()) {
					onPreRequestUI(callback);
					mDriverGoodsTypeListResult = mApplication
							.getAnntoRestClient().getGoodsTypeList();
				}

				if (mDriverGoodsTypeListResult != null) {
					result = mDriverGoodsTypeListResult.isSuccess();
					if (!result) {
						return;
					}
					mDriverGoodsTypeDao.clear();
					mDriverGoodsTypeDao
							.insertItems(mDriverGoodsTypeListResult.getData());
					mDriverCargoTypeList = mDriverGoodsTypeDao.query();
					array = toDriverGoodsTypeInfoItemArray(mDriverCargoTypeList);
				}
			} else {
				array = toDriverGoodsTypeInfoItemArray(mDriverCargoTypeList);
			}
		} catch (Exception ex) {
			FxLog.e(ex.getMessage());
		} finally {
			onPostExecuteUI(callback, result, array, mDriverCargoTypeList);
		}
	}

	@UiThread
	void onPreRequestUI(CerDriverCallback callback) {
		if (callback != null) {
			callback.onPreRequest();
		}
	}

	@UiThread
	void onPostExecuteUI(CerDriverCallback callback, boolean result,
			String[] items, List list) {
		if (callback != null) {
			callback.onPostExecute(result, items, list);
		}
	}

	// Returns null for a null or empty list; otherwise an array of the same size where a null
	// element leaves its slot null. For length 4.2, width 2.0 and height 1.8 the entry is
	// "长4.2M*宽2.0M*高1.8M".
	private String[] toDriverCarInfoItemArray(List<DriverCarInfo> list) {
		if (list == null) {
			return null;
		}
		int len = list.size();
		if (len <= 0) {
			return null;
		}

		String[] array = new String[len];
		DriverCarInfo temp = null;
		for (int i = 0; i < len; i++) {
			temp = list.get(i);
			StringBuilder builder = new StringBuilder();
			if (temp != null) {
				builder.append("长").append(temp.getLength()).append("M*");
				builder.append("宽").append(temp.getWidth()).append("M*");
				builder.append("高").append(temp.getHeight()).append("M");
				array[i] = builder.toString();
			}
		}

		return array;
	}

	// Same null and size rules as the dimension array; each slot holds getCarTypeName of the
	// element at that index.
	private String[] toDriverCarTypeInfoItemArray(List<DriverCarTypeInfo> list) {
		if (list == null) {
			return null;
		}

		int len = list.size();
		if (len <= 0) {
			return null;
		}

		String[] array = new String[len];
		DriverCarTypeInfo temp = null;
		for (int i = 0; i < len; i++) {
			temp = list.get(i);
			if (temp != null) {
				array[i] = temp.getCarTypeName();
			}
		}
		return array;
	}

	// Same null and size rules; each slot holds getGoodsTypeName of the element at that index.
	private String[] toDriverGoodsTypeInfoItemArray(
			List<DriverGoodsTypeInfo> list) {
		if (list == null) {
			return null;
		}
		int len = list.size();
		if (len <= 0) {
			return null;
		}
		String[] array = new String[len];
		DriverGoodsTypeInfo temp = null;
		for (int i = 0; i < len; i++) {
			temp = list.get(i);
			if (temp != null) {
				array[i] = temp.getGoodsTypeName();
			}
		}
		return array;
	}

	// Same as the full overload with saveImageBase64Str set to true, so the four bitmaps are
	// encoded into the record.
	public CerDriverInfo createCerDriverInfo(String driverName,
			String idcardNum, List<Bitmap> bitmapList, List<Uri> imageUriList,
			String carLengthId, String carTypeId, String goodsTypeId,
			List<String> lineList, List<String> lineNameList,
			String bankCardNum, String bankName, String licenseNum) {
		return createCerDriverInfo(driverName, idcardNum, bitmapList,
				imageUriList, carLengthId, carTypeId, goodsTypeId, lineList,
				lineNameList, bankCardNum, bankName, licenseNum, true);
	}

	// lineList and lineNameList must not be null, because getLineParam calls isEmpty on them. A
	// null bitmapList or imageUriList just skips that block.
	public CerDriverInfo createCerDriverInfo(String driverName,
			String idcardNum, List<Bitmap> bitmapList, List<Uri> imageUriList,
			String carLengthId, String carTypeId, String goodsTypeId,
			List<String> lineList, List<String> lineNameList,
			String bankCardNum, String bankName, String licenseNum,
			boolean saveImageBase64Str) {
		CerDriverInfo info = new CerDriverInfo();

		// Without a login result or its data, the account id, account and mobile stay unset;
		// mobile is filled from the account value.
		LoginResult loginResult = mAnntoLoginBean.getLoginResult();
		if (loginResult != null && loginResult.getData() != null) {
			info.setZtbAccountId(loginResult.getData().getZtbAccountId());
			info.setZtbAccount(loginResult.getData().getZtbAccount());

			info.setMobile(loginResult.getData().getZtbAccount());
		}

		info.setDriverName(driverName);
		info.setIdcardNo(idcardNum);
		info.setAddress("");

		// image bitmap
		if (saveImageBase64Str && bitmapList != null) {
			// bitmapList must hold at least four entries in this order: id card, driving licence,
			// driver, car licence; fewer throw IndexOutOfBoundsException.
			info.setIdcardNoPic(getBitmapBase64Str(bitmapList.get(0)));
			info.setDrivingLicensePic(getBitmapBase64Str(bitmapList.get(1)));
			info.setDriverPic(getBitmapBase64Str(bitmapList.get(2)));
			info.setCarLicencePic(getBitmapBase64Str(bitmapList.get(3)));
		}

		// image uri
		if (imageUriList != null) {
			// imageUriList follows the same four-entry order; a null Uri is stored as "".
			info.setIdcardNoPicUri(getImageUriString(imageUriList.get(0)));
			info.setDrivingLicensePicUri(getImageUriString(imageUriList.get(1)));
			info.setDriverPicUri(getImageUriString(imageUriList.get(2)));
			info.setCarLicencePicURI(getImageUriString(imageUriList.get(3)));
		}

		info.setCarLengthId(carLengthId);
		info.setCarTypeId(carTypeId);
		info.setGoodsTypeId(goodsTypeId);

		// Route ids are joined with ";" and names with "&", e.g. ["A","B","C"] gives "A;B;C".
		info.setStartRoute(getLineParam(lineList, ";"));
		info.setStartRouteName(getLineParam(lineNameList, "&"));

		info.setEndRoute("");
		info.setBankCode(bankCardNum);
		info.setBankName(bankName);
		info.setLicenceNo(licenseNum);
		return info;
	}

	// Builds the record without encoding bitmaps, then blanks the four picture fields, so the
	// stored row keeps only the image URIs.
	@Background
	public void createAndSaveCerDriverInfo(String driverName,
			String idcardNum, List<Bitmap> bitmapList, List<Uri> imageUriList,
			String carLengthId, String carTypeId, String goodsTypeId,
			List<String> lineList, List<String> lineNameList,
			String bankCardNum, String bankName, String licenseNum) {
		CerDriverInfo info = createCerDriverInfo(driverName, idcardNum,
				bitmapList, imageUriList, carLengthId, carTypeId, goodsTypeId,
				lineList, lineNameList, bankCardNum, bankName, licenseNum, false);
		if (info != null) {
			try {
				info.setIdcardNoPic("");
				info.setDrivingLicensePic("");
				info.setDriverPic("");
				info.setCarLicencePic("");
				mCerDriverDao.createOrUpdateItem(info);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// Runs on the caller's thread and passes SQLException on, unlike the background save methods.
	public CerDriverInfo queryCerDriverInfoFromDB() throws SQLException {
		return mCerDriverDao.query();
	}

	@Background
	public void saveCerDriverInfo(CerDriverInfo info) {
		if (info != null) {
			try {
				mCerDriverDao.createOrUpdateItem(info);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	private String getBitmapBase64Str(Bitmap bitmap) {
		String base64String = "";
		try {
			// Any failure in the conversion is logged and yields "" instead of throwing.
			base64String = ImageUtils.bitmaptoString(bitmap, 100);
		} catch (Exception ex) {
			FxLog.e(ex.getMessage());
		}
		return base64String;
	}

	private String getImageUriString(Uri uri) {
		return uri != null ? uri.toString() : "";
	}

	// lineList must be non-null; an empty list gives "". The separator goes only between entries,
	// so a single entry is returned without it.
	private String getLineParam(List<String> lineList, String split) {
		if (lineList.isEmpty()) {
			return "";
		}
		StringBuilder builder = new StringBuilder();
		int len = lineList.size();
		for (int i = 0; i < len; i++) {
			builder.append(lineList.get(i));
			if (i != len - 1) {
				builder.append(split);
			}
		}
		return builder.toString();
	}
}
