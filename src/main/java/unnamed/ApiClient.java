/*
 * A single shared client for the recycling backend. Most public methods build a small JSON body
 * and post it through sendRequest. They turn the decrypted reply into model objects, or return an
 * empty, null or -1 result when the call fails. initWithAppKey must run first: it sets the server
 * key, creates the key pair in signParams and records the version and the cache path. Encryption,
 * decryption and fetchWithCache all rely on that key pair. A session id taken from any decrypted
 * reply is kept and sent in later headers. loadCurrentInfo stores the device JSON and a
 * PriceState, and refreshCurrentInfo reuses both.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.talrelor.recycle.modelreflact.LoginModel;
import com.talrelor.recycle.modelreflact.OrderDetailResponseModel;
import com.talrelor.recycle.modelreflact.OrderStatusResponseModel;
import com.talrelor.recycle.modelreflact.Payway;
import com.talrelor.recycle.modelreflact.PointModel;
import com.talrelor.recycle.modelreflact.PostSFRequestModel;
import com.talrelor.recycle.modelreflact.PostSFResponseModel;
import com.talrelor.recycle.modelreflact.ProvinceListModel;
import com.talrelor.recycle.modelreflact.ReLoginMobilemodel;
import com.talrelor.recycle.modelreflact.RegionAllResponseModel;
import com.talrelor.recycle.modelreflact.RegionAreaAllResponseModel;
import com.talrelor.recycle.modelreflact.RegionListModel;
import com.talrelor.recycle.modelreflact.RegionVisitTimeDateModel;
import com.talrelor.recycle.modelreflact.RegionVisitTimeResponseModel;
import com.talrelor.recycle.modelreflact.SearchHotResponseModel;
import com.talrelor.recycle.modelreflact.SubmitOrderRequestModel;
import com.talrelor.recycle.modelreflact.SubmitOrderResponseModel;
import com.talrelor.recycle.modelreflact.SubwayStationModel;
import com.talrelor.recycle.modelreflact.SubwayStationResponseModel;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ApiClient {
	/**
	 * Created when the class loads; every caller of getInstance shares the fields below, including
	 * sessionId and signParams.
	 */
	private static final ApiClient instance = new ApiClient();

	public static ApiClient getInstance() {
		return instance;
	}

	/**
	 * Key pair from RsaUtils.generateKeyPair, set in initWithAppKey and null before it;
	 * sendRequest, postRequest, fetchWithCache and VerifyHelper.verify all read it.
	 */
	private Map<String, Object> signParams = null;
	/**
	 * These "1" defaults stay if reading package info fails in initWithAppKey; only versionCode
	 * goes into request headers.
	 */
	private String versionName = "1";
	private String versionCode = "1";
	/**
	 * Sent in every request header; starts empty and is replaced in postRequest whenever a
	 * decrypted reply carries a different non-empty "sid".
	 */
	private String sessionId = "";
	/**
	 * Key/value pairs added through putCache and exposed whole by getCacheStore.
	 */
	private SelectionList cacheStore = new SelectionList();
	/**
	 * Only stored and handed back through setListener and getListener; no method here calls it.
	 */
	private OptionCallback listener = null;

	/**
	 * Replaced with a new object on each loadCurrentInfo and updated in place by
	 * refreshCurrentInfo; null until the first load.
	 */
	private PriceState verifyResult;

	public void putCache(String key, String value) {
		cacheStore.addSelection(key, value);
	}

	public SelectionList getCacheStore() {
		return this.cacheStore;
	}

	public OptionCallback getListener() {
		return listener;
	}

	public void setListener(OptionCallback listener) {
		this.listener = listener;
	}

	private boolean debug = false;
	/**
	 * Stays empty until initWithAppKey sets it; fetchWithCache skips caching for paths under 2
	 * characters, so before initialization no cache file is written.
	 */
	private String deviceCachePath = "";

	public boolean isDebug() {
		return debug;
	}

	public void setDebug(boolean enable) {
		this.debug = enable;
		LibLogger.setDebugEnabled(enable);
	}

	/**
	 * Same as initWithAppKey with an empty app key.
	 */
	public void initialize(Context context) {
		initWithAppKey(context, "");
	}

	public void initWithAppKey(Context context, String appKey) {
		// Key setup and version lookup share one try, so if getPackageInfo throws, the key pair is
		// already set but the version fields keep their defaults; the error is swallowed.
		try {
			CryptoHelper.setServerKey(appKey);

			// 获取sign_key
			signParams = RsaUtils.generateKeyPair();

			// 取版本号
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
			// PackageInfo.versionCode is an int, turned into text for the header.
			versionCode = Integer.toString(pi.versionCode);
		} catch (Exception ex) {

		}

		// A separate try, so a failure in the block above still lets the cache path be set.
		try {
			// 手机产品信息的本地缓存文件
			File cacheDir = context.getFilesDir();
			if (!cacheDir.exists()) {
				cacheDir.mkdirs();
			}
			// Only the path is built here; writeCacheFile creates or replaces the file later.
			deviceCachePath = cacheDir.getAbsolutePath() + "/device_list_cache.gz";
		} catch (Exception e) {

		}
	}

	/**
	 * 启动页加载完成 (verify + vp 已返回); 之后的请求不依赖它
	 */
	public void finishLoading() {
	}

	/**
	 * The PriceState from the last loadCurrentInfo, or null if that was never called.
	 */
	public PriceState getVerifyResult() {
		return this.verifyResult;
	}

	/**
	 * Header for plain mode with gzip off; dataLen is the length of the encrypted data string, and
	 * sign is the header version string callers pass, such as "1.1", or null.
	 */
	public JSONObject requestRaw(int dataLen, String sign) {
		RequestHeader header = new RequestHeader();
		header.setAppVersion(versionCode);
		header.setSid(sessionId);
		header.setGzipEncoding(false);
		header.setDataLength(dataLen);
		return header.toJson(sign);
	}

	/**
	 * Same as requestRaw but with the gzip flag on; sendRequest uses it in sign mode.
	 */
	public JSONObject requestSigned(int dataLen, String sign) {
		RequestHeader header = new RequestHeader();
		header.setAppVersion(versionCode);
		header.setSid(sessionId);
		header.setGzipEncoding(true);
		header.setDataLength(dataLen);
		return header.toJson(sign);
	}

	/**
	 * Encrypts originalJson, builds the {"data","key","header"} body with this client's public key
	 * and posts it through RequestFallback. It then reads the reply envelope. A response object
	 * exists once the reply parses as JSON. Data, sign and the gzip flag are filled only when
	 * statusCode trims to "SUCCESS" in any case. If something throws earlier, the payload comes
	 * back with no response. The url argument goes to RequestFallback unchanged; every caller here
	 * passes "".
	 */
	private EncryptedPayload sendRequest(String httpURL, String url, String originalJson, boolean isSignMode,
			String sign) {
		EncryptedPayload result = new EncryptedPayload();
		try {
			// isSignMode also sets the encryption flag, not only the header choice below.
			String dataJson = CryptoHelper.encryptText(originalJson, isSignMode);
			String key = CryptoHelper.publicKeyOf(signParams);
			JSONObject postJson = new JSONObject();
			postJson.put("data", dataJson);
			postJson.put("key", key);

			// The header's length field counts the encrypted string, so it can only be built after
			// encryption.
			if (isSignMode) {
				postJson.put("header", requestSigned(dataJson.length(), sign));
			} else {
				postJson.put("header", requestRaw(dataJson.length(), sign));
			}
			LibLogger.info("postOrgJson : " + originalJson);

			String postJsonInner = postJson.toString();
			LibLogger.info("enter param, postJson : " + postJsonInner);
			String outJson = RequestFallback.requestWithFallbackHost(httpURL, url, postJsonInner);
			LibLogger.info(httpURL + " ---> postJsonInner, outJson : " + outJson);
			try {
				JSONObject resultStr = new JSONObject(outJson);
				String data = JsonFieldReader.getString(resultStr, "data");
				String replySign = JsonFieldReader.getString(resultStr, "sign");
				JSONObject header = resultStr.getJSONObject("header");
				String dataEncoding = JsonFieldReader.getString(header, "dataEncoding");
				result.setResponse(new ApiResponse());
				String status = JsonFieldReader.getString(header, "statusCode");
				String statusMsg = JsonFieldReader.getString(header, "statusMsg");

				// JsonFieldReader gives "" for a missing field, so an absent statusCode arrives as
				// "", not null, and fails the SUCCESS test below.
				status = null == status ? status : status.trim();

				result.getResponse().setStatus(status);
				result.getResponse().setMessage(statusMsg);
				if (null == status) {
					return result;
				} else {
					String statusInner = status.trim();
					// For example " success " trims to "success" and passes, while "FAIL" returns
					// at once with data and sign left unset.
					if (!statusInner.equalsIgnoreCase("SUCCESS")) {
						return result;
					}
				}

				result.setGzip(false);
				// Only the exact value "gzip" marks the data as compressed for the later decrypt
				// step.
				if (null != dataEncoding && dataEncoding.equals("gzip")) {
					result.setGzip(true);
				}

				result.setData(data);
				result.setSign(replySign);
			} catch (Exception e) {
				LibLogger.error(e.toString());
			}
			return result;
		} catch (Exception e) {
			LibLogger.error(e.toString());
			return result;
		}
	}

	/**
	 * The four post helpers differ only in sign mode and in whether a header version string is
	 * passed (null when not).
	 */
	private ApiResult postPlain(String httpURL, String url, String param) {
		return postPlainWithHeader(httpURL, url, param, null);
	}

	private ApiResult postPlainWithHeader(String httpURL, String url, String param, String header) {
		return postRequest(httpURL, url, param, false, header);
	}

	private ApiResult postSigned(String httpURL, String url, String param) {
		return postSignedWithHeader(httpURL, url, param, null);
	}

	private ApiResult postSignedWithHeader(String httpURL, String url, String param, String header) {
		return postRequest(httpURL, url, param, true, header);
	}

	/**
	 * Sends the request, copies the envelope status into ret and decrypts data with the key pair;
	 * the decrypted JSON text becomes ret's message. If any step throws, the error is logged and
	 * ret keeps only what was set before it.
	 */
	private ApiResult postRequest(String httpURL, String url, String param, boolean isSignMode, String header) {
		ApiResult ret = new ApiResult();
		try {
			EncryptedPayload response = sendRequest(httpURL, url, param, isSignMode, header);

			ret.setResponse(response.getResponse());
			String dec = CryptoHelper.decryptWithMap(signParams, response.getData(), response.getSign(), response.isGzip());

			LibLogger.info(httpURL + " --> postJson, dec: " + dec);
			try {
				// A reply that is not a JSON object, or has no "sid" (read as ""), leaves
				// sessionId alone; errors here are ignored so the message below is still set.
				JSONObject object = new JSONObject(dec);
				String sid = JsonFieldReader.getString(object, "sid");
				if (sid.length() > 0 && !sessionId.equals(sid)) {
					sessionId = sid;
					LibLogger.error("SID updated");
					// The new sid is also put into the response data so callers can see it
					// changed.
					ret.getResponse().setData(sessionId);
				}
			} catch (Exception e) {
			}
			ret.setMessage(dec);
			return ret;
		} catch (Exception e) {
			LibLogger.error(e.toString());
			return ret;
		}
	}

	/**
	 * Plain mode with header version "1.1".
	 */
	private StreamResult fetchCached(String httpURL, String url, String param, String cachePath) {
		return fetchWithCache(httpURL, url, param, cachePath, false, "1.1");
	}

	/**
	 * Like postRequest, but the decrypted body comes back as a stream. When cachePath has at least
	 * 2 characters, the payload is first written to that file as JSON via toJsonString, after a
	 * key from CryptoHelper.decryptData(signParams, "cache") is set on it. Cache errors are
	 * swallowed so the network result still returns.
	 */
	private StreamResult fetchWithCache(String httpURL, String url, String param, String cachePath, boolean isSignMode, String headerVer) {
		StreamResult ret = new StreamResult();
		try {

			EncryptedPayload response = sendRequest(httpURL, url, param, isSignMode, headerVer);
			ret.setResponse(response.getResponse());
			if (null != cachePath && 1 < cachePath.length()) {
				try {
					String key = CryptoHelper.decryptData(signParams, "cache");
					response.setKey(key);
					String cacheStr = response.toJsonString();
					writeCacheFile(cacheStr, cachePath);
				} catch (Exception e2) {

				}
			}

			ret.setStream(CryptoHelper.decryptToStream(signParams, response.getData(), response.getSign(),
					response.isGzip()));
			return ret;

		} catch (Exception e) {
			LibLogger.error(e.toString());
			return ret;
		}
	}

	private ApiResult verifyProduct(String jsonStr) {
		String url = "https://2c.app.recycle-service.example/?r=app/product/vp";
		// jsonStr is inserted as is under "deviceInfo", so it must already be valid JSON; the call
		// is signed with header "1.2".
		String param = "{ \"deviceInfo\":" + jsonStr + "}";
		return postSignedWithHeader(url, "", param, "1.2");
	}

	private ApiResult getProductsByType(String type) {
		String url = "https://2c.app.recycle-service.example/?r=app/product/getAll";
		// JSONObject.quote escapes the type, e.g. phone gives {"type":"phone"}.
		String param = "{\"type\":" + JSONObject.quote(type) + "}";
		return postPlainWithHeader(url, "", param, "1.2");
	}

	/**
	 * Same endpoint and body as getProductsByType("phone"), but in plain mode with header "1.1",
	 * returned as a stream and cached.
	 */
	private StreamResult getPhoneProducts(String cachePath) {
		String url = "https://2c.app.recycle-service.example/?r=app/product/getAll";
		String param = "{\"type\":\"phone\"}";
		return fetchCached(url, "", param, cachePath);
	}

	private ApiResult getProductOptions(int productId) {
		String url = "https://2c.app.recycle-service.example/?r=app/product/getOptions";
		// The id goes in as a bare number, e.g. 42 gives { "productId":42}.
		String param = "{ \"productId\":" + productId + "}";
		return postPlainWithHeader(url, "", param, "1.1");
	}

	private ApiResult evaluateProduct(String param) {
		String url = "https://2c.app.recycle-service.example/?r=app/product/evaluate";
		return postSignedWithHeader(url, "", param, "1.1");
	}

	private ApiResult requestPayways() {
		String url = "https://2c.app.recycle-service.example/?r=app/member/paywayList";
		String param = "{}";
		return postPlain(url, "", param);
	}

	private ApiResult postPayway(String param) {
		String url = "https://2c.app.recycle-service.example/?r=app/member/setPayway";
		return postPlain(url, "", param);
	}

	/**
	 * The caller picks the header version; submitOrder passes "1.4".
	 */
	private ApiResult postGotoOrder(String param, String header) {
		String url = "https://2c.app.recycle-service.example/?r=app/order/gotoOrder";
		return postSignedWithHeader(url, "", param, header);
	}

	private ApiResult fetchOrderList(String param) {
		String url = "https://2c.app.recycle-service.example/?r=app/order/list";
		return postPlain(url, "", param);
	}

	private ApiResult postSearch(String param) {
		String url = "https://2c.app.recycle-service.example/?r=app/product/search";
		return postPlainWithHeader(url, "", param, "1.1");
	}

	/**
	 * Only read and written through getState and setState; nothing else here uses it.
	 */
	private int state;

	/**
	 * Set by loadCurrentInfo so refreshCurrentInfo can repeat both calls without arguments.
	 */
	private String lastDeviceJson = "";

	/**
	 * On failure this returns ProductParser's empty result rather than null.
	 */
	public SearchResult searchProducts(String keyword, int pageIndex) {
		String param = ProductParser.buildSearchJson(keyword, pageIndex);
		ApiResult result = postSearch(param);
		LibLogger.info("searchProduct : " + result.getResponseStatus() + " , " + result.getResponseMessage());
		if (result.isSuccess()) {
			LibLogger.info("json : " + result.getMessage());
			return ProductParser.parseSearchResult(result.getMessage());
		} else {
			return ProductParser.emptySearchResult();
		}
	}

	/**
	 * On failure this returns an empty page rather than null.
	 */
	public OrderPage getOrderList(int pageIndex) {
		String param = OrderParser.buildPageJson(pageIndex);

		ApiResult lr = fetchOrderList(param);
		LibLogger.info("getOrderList : " + lr.getResponseStatus() + " , " + lr.getResponseMessage());
		if (lr.isSuccess()) {
			LibLogger.info("json : " + lr.getMessage());
			return OrderParser.parseOrderPage(lr.getMessage());
		}

		return OrderParser.emptyOrderPage();
	}

	/**
	 * Sent signed with header "1.4"; returns null on failure, unlike the list methods.
	 */
	public SubmitOrderResponseModel submitOrder(SubmitOrderRequestModel param) {
		String json = JsonUtils.toJson(param);
		ApiResult result = postGotoOrder(json, "1.4");
		LibLogger.info("submitOrder : " + result.getResponseStatus() + " , " + result.getResponseMessage());
		if (result.isSuccess()) {
			return JsonUtils.fromJson(result.getMessage(), SubmitOrderResponseModel.class);
		} else {
			return null;
		}
	}

	/**
	 * Signed, with no header version; null on failure.
	 */
	public PostSFResponseModel postShunfengOrder(PostSFRequestModel requestModel) {
		String url = "https://2c.app.recycle-service.example/?r=app/order/postShunfeng";
		String json = JsonUtils.toJson(requestModel);
		ApiResult result = postSigned(url, "", json);
		if (result.isSuccess()) {
			return JsonUtils.fromJson(result.getMessage(), PostSFResponseModel.class);
		} else {
			return null;
		}
	}

	/**
	 * Returns the id parsed from the reply, or -1 on failure.
	 */
	public int setPayWay(Payway payway) {
		String jsonInner = PaywayParser.buildPaywayJson(payway);
		ApiResult result = postPayway(jsonInner);
		LibLogger.info("setPayWay : " + result.getResponseStatus() + " , " + result.getResponseMessage());
		if (result.isSuccess()) {
			LibLogger.info("json : " + result.getMessage());
			return PaywayParser.parsePaywayId(result.getMessage());
		}

		return -1;
	}

	/**
	 * Same endpoint as loginThirdParty, but in plain mode with its own serializer. The raw
	 * ApiResult is returned for the caller to check; any new sid is already stored by postRequest.
	 */
	public ApiResult loginWechat(WechatLoginModel model) {
		String url = "https://2c.app.recycle-service.example/?r=app/auth/thirdParty";
		String json = WechatLoginSerializer.toJson(model);
		ApiResult result = postPlain(url, "", json);
		LibLogger.info("wechatLogin : " + result.getResponseStatus() + " , " + result.getResponseMessage());
		return result;
	}

	public ApiResult loginThirdParty(LoginModel model) {
		String url = "https://2c.app.recycle-service.example/?r=app/auth/thirdParty";
		String json = JsonUtils.toJson(model);
		ApiResult result = postSigned(url, "", json);
		return result;
	}

	/**
	 * Plain mode; the raw result is returned, and any sid in the reply updates sessionId.
	 */
	public ApiResult refreshMobileSession(ReLoginMobilemodel model) {
		String url = "https://2c.app.recycle-service.example/?r=app/auth/mobileUpdateSession";
		String json = JsonUtils.toJson(model);
		ApiResult result = postPlain(url, "", json);
		return result;
	}

	public ArrayList<Payway> getPayWayList() {
		ApiResult result = requestPayways();
		LibLogger.info("getPayWayList : " + result.getResponseStatus());
		if (result.isSuccess()) {
			LibLogger.info("json : " + result.getMessage());
			return PaywayParser.parsePaywayList(result.getMessage());
		} else {
			return PaywayParser.emptyPaywayList();
		}
	}

	/**
	 * Works in two ordered steps. First VerifyHelper.verify calls the separate verify service, and
	 * its text is parsed into a new PriceState. Then the signed vp call runs, and its reply is
	 * parsed into the same object only on success. A failed vp call still returns the state
	 * holding the verify data.
	 */
	public PriceState loadCurrentInfo(String jsonStr) {
		lastDeviceJson = jsonStr;

		String verify = VerifyHelper.verify(jsonStr, signParams);
		LibLogger.info("Verify : " + verify + ", jsonStr: " + jsonStr);

		verifyResult = new PriceState();

		ResponseParser.parseInfo(verifyResult, verify);

		ApiResult result = verifyProduct(jsonStr);
		LibLogger.info("getCurrentInfo : " + result.getResponseStatus() + " , " + result.getResponseMessage());
		if (result.isSuccess()) {
			LibLogger.info("json : " + result.getMessage());
			ResponseParser.parseProductList(verifyResult, result.getMessage());
		}

		return verifyResult;
	}

	/**
	 * Returns false without any request unless device JSON of 2 or more characters was loaded.
	 * Otherwise it repeats both steps into the existing verifyResult and returns true whether or
	 * not they succeed.
	 */
	public boolean refreshCurrentInfo() {
		if (null == lastDeviceJson || lastDeviceJson.length() <= 1) {
			return false;
		}
		String verify = VerifyHelper.verify(lastDeviceJson, signParams);
		LibLogger.info("Verify : " + verify);

		ResponseParser.parseInfo(verifyResult, verify);

		ApiResult result = verifyProduct(lastDeviceJson);
		LibLogger.info("getCurrentInfo : " + result.getResponseStatus() + " , " + result.getResponseMessage());
		if (result.isSuccess()) {
			LibLogger.info("json : " + result.getMessage());
			ResponseParser.parseProductList(verifyResult, result.getMessage());
		}

		return true;
	}

	/**
	 * On failure this returns OptionParser's empty selection rather than null.
	 */
	public ProductSelection getOptionList(int productId) {
		ApiResult result = getProductOptions(productId);
		LibLogger.info("getOptionList : " + result.getResponseStatus() + " , " + result.getResponseMessage());
		if (result.isSuccess()) {
			LibLogger.info("json : " + result.getMessage());
			return OptionParser.parseOptions(productId, result.getMessage());
		}

		return OptionParser.emptyOptions();
	}

	/**
	 * Plain mode with header "1.2", no caching; failure gives an empty list.
	 */
	public CategoryList getCategoryList(String type) {
		ApiResult result = getProductsByType(type);
		if (result.isSuccess()) {
			LibLogger.info("json : " + result.getMessage());
			return ProductParser.parseCategoryList(result.getMessage());
		} else {
			return ProductParser.emptyCategoryList();
		}
	}

	/**
	 * Deletes any existing file first. Returns false if that delete fails or if opening or writing
	 * throws. The text is written in the platform default charset.
	 */
	private boolean writeCacheFile(String cacheStr, String filePath) {
		try {
			File theFile = new File(filePath);
			if (theFile.exists()) {
				if (!theFile.delete()) {
					return false;
				}
			}

			FileOutputStream outputStream = new FileOutputStream(filePath);
			byte[] cacheBytes = cacheStr.getBytes();
			outputStream.write(cacheBytes);
			outputStream.close();
			return true;
		} catch (Exception ex) {
			return false;
		}
	}

	/**
	 * Only "phone" uses the cached stream path with deviceCachePath; every other type uses the
	 * plain JSON call.
	 */
	public CategoryList getCategories(String type) {
		if ("phone".equals(type)) {
			return getCachedCategories(deviceCachePath);
		}
		return getCategoryList(type);
	}

	/**
	 * Failure gives an empty category list rather than null.
	 */
	public CategoryList getCachedCategories(String cachePath) {
		StreamResult result = getPhoneProducts(cachePath);
		if (result.isSuccess()) {
			return ProductParser.parseCategoryStream(result.getStream());
		}
		return ProductParser.emptyCategoryList();
	}

	/**
	 * Returns the parsed price, or -1 on failure.
	 */
	public int evaluatePrice(ProductSelection option) {
		String param = OptionParser.buildEvaluateJson(option);
		ApiResult result = evaluateProduct(param);
		LibLogger.info("evaluatePrice : " + result.getResponseStatus() + " , " + result.getResponseMessage());
		if (result.isSuccess()) {
			LibLogger.info("json : " + result.getMessage());
			return PriceParser.parsePrice(result.getMessage());
		}
		return -1;
	}

	public List<String> getHotKeywords() {
		// The variable named url holds the empty JSON request body.
		String url = "{}";
		ApiResult result = postHotKeywords(url);
		LibLogger.info("evaluatePrice : " + result.getResponseStatus() + " , " + result.getResponseMessage());
		if (result.isSuccess()) {
			LibLogger.info("json : " + result.getMessage());
			SearchHotResponseModel resModel = JsonUtils.fromJson(result.getMessage(), SearchHotResponseModel.class);
			if (null != resModel) {
				List<String> list = resModel.getKeywordsList();
				return list;
			}
		}
		// Null when the call fails or the reply does not map to the model.
		return null;
	}

	private ApiResult postHotKeywords(String param) {
		String url = "https://2c.app.recycle-service.example/?r=app/search/hotKeywords";
		return postSigned(url, "", param);
	}

	/**
	 * 【接口】可下单，门店可拜访城市列表
	 */
	public List<RegionListModel> getVisitCities() {
		// Returns null on failure; parse exceptions are printed and also give null.
		String url = "https://2c.app.recycle-service.example/?r=app/region/visitCityCounty";
		String param = "{}";
		ApiResult result = postPlain(url, "", param);
		try {
			if (result.isSuccess()) {

				RegionAllResponseModel resModel = JsonUtils.fromJson(result.getMessage(), RegionAllResponseModel.class);
				if (null != resModel) {
					List<RegionListModel> returnList = resModel.getCityList();
					return returnList;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 【接口】根据选择的城市获取可预约的拜访配置
	 */
	public List<RegionVisitTimeDateModel> getVisitTimes(String areaId) {
		String url = "https://2c.app.recycle-service.example/?r=app/region/cityVisitConfig";
		// The areaId argument is sent under the "cityId" field, quoted.
		String param = "{\"cityId\":" + JSONObject.quote(areaId) + "}";
		ApiResult result = postPlain(url, "", param);
		try {
			if (result.isSuccess()) {
				RegionVisitTimeResponseModel resModel = JsonUtils.fromJson(result.getMessage(),
						RegionVisitTimeResponseModel.class);
				if (null != resModel) {
					return resModel.getDateList();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 【接口】发送登录验证码
	 */
	public ApiResult sendVerifyCode(String phoneNumber) {
		// The number is quoted into {"mobile":...}; the raw result lets the caller read status and
		// message.
		String url = "https://2c.app.recycle-service.example/?r=app/auth/sendVerifyCodeSMS";
		String param = "{\"mobile\":" + JSONObject.quote(phoneNumber) + "}";
		return postPlain(url, "", param);
	}

	/**
	 * 【接口】获取城市信息
	 */
	public List<ProvinceListModel> getProvinces() {
		String url = "https://2c.app.recycle-service.example/?r=app/region/getAll";
		String param = "{}";
		ApiResult result = postPlain(url, "", param);
		if (result.isSuccess()) {
			 RegionAreaAllResponseModel resModel = JsonUtils.fromJson(result.getMessage(),
					 RegionAreaAllResponseModel.class);
			if (null != resModel) {
				return resModel.getProvinceList();
			}
		}
		return null;
	}
	
	/**
	 * 获取所有地铁站点
	 */
	public List<SubwayStationModel> getSubwayStations() {
		String url = "https://2c.app.recycle-service.example/?r=app/region/visitCityMetro";
		String param = "{}";
		ApiResult result = postPlain(url, "", param);
		if (result.isSuccess()) {
			SubwayStationResponseModel resModel = JsonUtils.fromJson(result.getMessage(),
					SubwayStationResponseModel.class);
			if (null != resModel) {
				return resModel.getCityMetroList();
			}
		}
		return null;
	}
	
	/** 逆向地址解析获取当前城市id
	 * @param longitude 经度
	 * @param latitude 纬度
	 * @return 城市id
	 */
	public String reverseGeocodeCity(double longitude, double latitude) {
		// A plain GET to a reverse-geocoding web service, outside the encrypted envelope.
		// Longitude comes first, then latitude: 116.4 and 39.9 give location=116.4,39.9.
		String url = "http://restapi.amap.com/v3/geocode/regeo?location=" 
		+ longitude + "," 
		+ latitude 
		+ "&key=YOUR_AMAP_KEY"
		+ "&extensions=base&batch=false&output=json";
		String retJson = XUtilsHttp.httpGet(url);
		try {
			JSONObject jsonObj = new JSONObject(retJson);
			String statusStr = jsonObj.getString("status");
			// Only status "1" is read further; org.json's getJSONObject and getString throw on a
			// missing key, so any missing part ends in the catch and returns null.
			if ("1".equals(statusStr)) {
				JSONObject regeocodeJsonObj = jsonObj.getJSONObject("regeocode");
				if (null != regeocodeJsonObj) {
					JSONObject addressComponentJsonObj = regeocodeJsonObj.getJSONObject("addressComponent");
					if (null != addressComponentJsonObj) {
						return addressComponentJsonObj.getString("citycode");
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
	
	/**
	 * 【接口】取消订单
	 */
	public ApiResult cancelOrder(String orderIdStr) {
		// Signed; the raw result is returned so the caller can read the status.
		String url = "https://2c.app.recycle-service.example/?r=app/order/cancelOrder";
		String param = "{\"orderId\":" + JSONObject.quote(orderIdStr) + "}";
		return postSigned(url, "", param);
	}
	/**
	 * 获取订单详情
	 */
	public OrderDetailResponseModel getOrderDetail(String orderIdStr) {
		// Signed with header "1.1"; null on failure.
		String url = "https://2c.app.recycle-service.example/?r=app/order/detail";
		String param = "{\"orderId\":" + JSONObject.quote(orderIdStr) + "}";
		ApiResult result = postSignedWithHeader(url, "", param, "1.1");
		if (result.isSuccess()) {
			OrderDetailResponseModel resModel = JsonUtils.fromJson(result.getMessage(),
					OrderDetailResponseModel.class);
			return resModel;
		}
		return null;
	}

	/**
	 * Signed, with no header version; null on failure.
	 */
	public OrderStatusResponseModel getOrderStatus(String orderIdStr) {
		String url = "https://2c.app.recycle-service.example/?r=app/order/statusView";
		String param = "{\"orderId\":" + JSONObject.quote(orderIdStr) + "}";
		ApiResult result = postSigned(url, "", param);
		if (result.isSuccess()) {
			OrderStatusResponseModel resModel = JsonUtils.fromJson(result.getMessage(),
					OrderStatusResponseModel.class);
			return resModel;
		}
		return null;
	}
	
	
	 /**
	  * Starts a new thread for each call; the caller neither waits nor gets a result.
	  */
	 public void reportPointAsync(final PointModel point) {
	        new Thread() {
	            @Override
	            public void run() {
	            	reportPoint(point);
	            }
	        }.start();
	    }

	    /**
	     * 上报埋点
	     * @param point 埋点model
	     */
	    public void reportPoint(PointModel point) {
	        // Plain mode; a failure is only logged, and a success is ignored.
	        String url = "https://2c.app.recycle-service.example/?r=sdk/page/enter";
	        String json = JsonUtils.toJson(point);
	        ApiResult result = postPlain(url, "", json);
	        if (result.isSuccess()) {
	        } else {
	            Logger.info("errmsg:" + result.getResponseMessage());
	        }
	    }

	/**
	 * @return the state
	 */
	public int getState() {
		return state;
	}

	/**
	 * @param state the state to set
	 */
	public void setState(int state) {
		this.state = state;
	}



}
