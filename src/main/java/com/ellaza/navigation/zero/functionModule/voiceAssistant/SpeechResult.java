/*
 * Turns speech-recogniser JSON into objects the navigation code can act on. The static parse
 * builds a fresh SpeechResult holding the error code, result type and recognised strings. On an
 * instance, toIntent and parseSelection turn text into a VoiceAnalysisLexeme. toIntent stores the
 * utterance in rawText, which the private match helpers then test with fixed phrases before and
 * after walking the recogniser's domain/intent results. The instance from getInstance is shared,
 * so its rawText and its cached number map are shared by every caller of that instance.
 */
package com.ellaza.navigation.zero.functionModule.voiceAssistant;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解码器返回结果
 */
public class SpeechResult {
	/**
	 * 原始字符串
	 */
	private String json;
	/**
	 * 语音识别 结果
	 */
	private String[] results;
	/**
	 * 错误码
	 */
	private int error = -1;
	/**
	 * 错误详细描述
	 */
	private String desc;
	/**
	 * 识别结果标识。包括 final_result/partial_result/nlu_result
	 */
	private String resultType;
	/**
	 * 子错误码
	 */
	private int subError = -1;
	/**
	 * 原始结果
	 */
	private String originResult;

	/**
	 * Set by each toIntent call and read by the match helpers, so those helpers only give
	 * meaningful answers during a toIntent call.
	 */
	private String rawText;

	/**
	 * Built on first use by chineseNumbers() and kept for later calls.
	 */
	private Map<String, Integer> chineseNumbers;

	/**
	 * 解析语音识别返回的json串
	 *
	 * @param json jSon串
	 * @return {@link SpeechResult}
	 */
	public static SpeechResult parse( String json) {
		// Built by the private constructor, so each parse gives a separate object, not the shared
		// instance.
		SpeechResult speechResult = new SpeechResult();
		speechResult.setJson(json);
		// If the text is not valid JSON, the constructor below throws before setError runs, so
		// error stays -1 and hasError() reports true.
		try {
			JSONObject jsonObject = new JSONObject(json);
			// optInt returns 0 for a missing key, so JSON with no "error" field is treated as a
			// successful recognition.
			int error = jsonObject.optInt("error");
			int subError = jsonObject.optInt("sub_error");
			speechResult.setError(error);
			speechResult.setDesc(jsonObject.optString("desc"));
			speechResult.setResultType(jsonObject.optString("result_type"));
			speechResult.setSubError(subError);
			// 有语音识别结果
			if (error == 0) {
				// getString throws when "origin_result" is absent; the catch below then leaves
				// results null even though error is 0.
				speechResult.setOriginResult(jsonObject.getString("origin_result"));
				JSONArray jsonArray = jsonObject.optJSONArray("results_recognition");
				if (jsonArray != null) {
					String[] resultsRecognition = new String[jsonArray.length()];
					for (int i = 0; i < resultsRecognition.length; i++) {
						resultsRecognition[i] = jsonArray.getString(i);
					}
					speechResult.setResults(resultsRecognition);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return speechResult;
	}

	public VoiceAnalysisLexeme toIntent(String json){
		VoiceAnalysisLexeme lexeme = new VoiceAnalysisLexeme();
		// Cleared first so a failure before raw_text is read leaves the helpers with "", which
		// matches none of their phrases.
		rawText = "";
		JSONObject jsonObject ;
		try {
			jsonObject = new JSONObject(json);
			JSONArray results = jsonObject.getJSONArray("results");
			String parsedText = (String)jsonObject.get("parsed_text");
			rawText = (String)jsonObject.get("raw_text");
			lexeme.parsedWord = parsedText ;
			lexeme.rawWord = rawText;
			// Phrase checks on the raw text win over the recogniser's own results, and their order
			// matters: "回家" is tested before any highway or road phrase.
			if (matchHomeOrCompany(lexeme)){
				return lexeme;
			}
			if (matchHighwayPreference(lexeme)){
				return lexeme;
			}
			if (matchRoadCommand(lexeme)){
				return lexeme;
			}
			// Results are tried in order and the first one that yields an intent returns. A
			// JSONException in any result, such as a missing required slot, ends the whole loop
			// and falls through to matchRouteOrPassby.
			for (int i = 0; i < results.length(); i++) {
				JSONObject obj = results.getJSONObject(i);
				String domain = (String)obj.get("domain");
				String intent = (String)obj.get("intent");
				JSONObject slots = obj.getJSONObject("slots");
				// Overwritten for every result, so a lexeme that ends as DEFAULT carries the
				// domain of the last result examined.
				lexeme.domain = domain;
				if (domain.equals("map")){
					int index = -1 ;
					// Maps the intent name to a small index that the next switch dispatches on;
					// unknown intents keep -1 and are skipped.
					switch (intent){
						case "SEARCH":
							index = 0;
							break;
						case "ROUTE":
							index = 1;
							break;
						case "POI":
							index = 2;
							break;
						case "NEARBY":
							index = 3;
							break;
						default:
							break;
					}
					switch (index){
						case 0:
							lexeme.intent = intent;
							JSONObject obj_search_key = slots.getJSONArray("user_wild_content").getJSONObject(0);
							lexeme.searchKeyWord = (String) obj_search_key.get("word");
							return lexeme;
						case 1:
							// Start point, navigate word and route type are optional, each in its
							// own try. The arrival slot below has no such guard, so if it is
							// missing the whole result set is abandoned.
							try{
								JSONObject obj_start_navi_key = slots.getJSONArray("user_route_start").getJSONObject(0);
								lexeme.startNaviKeyWord = (String) obj_start_navi_key.get("word");
							}catch (JSONException e){
								e.printStackTrace();
							}

							try {
								JSONObject obj_navigation = slots.getJSONArray("user_navigate").getJSONObject(0);
								lexeme.navigation = (String) obj_navigation.get("word");
							}catch (JSONException e){
								e.printStackTrace();
							}
							try {
								JSONObject obj_domain = slots.getJSONArray("user_route_type").getJSONObject(0);
								lexeme.subDomain = (String) obj_domain.get("word");
							}catch (JSONException e){
								e.printStackTrace();
							}

							lexeme.intent = intent;
							JSONObject obj_arr_navi_key = slots.getJSONArray("user_route_arrival").getJSONObject(0);
							lexeme.endNaviKeyWord = (String) obj_arr_navi_key.get("word");
						return lexeme;
						case 2:
							lexeme.intent = intent;
							JSONObject obj_poi = slots.getJSONArray("user_poi").getJSONObject(0);
							lexeme.searchKeyWord = (String) obj_poi.get("word");
							return lexeme;
						// The search centre is optional. The target slot is required and must be
						// present for NEARBY to return.
						case 3:
							try {
								JSONObject obj_center = slots.getJSONArray("user_center").getJSONObject(0);
								lexeme.searchCenterWord = (String) obj_center.get("word");
							}catch (JSONException e){
								e.printStackTrace();
							}

							lexeme.intent = intent;
							JSONObject obj_nearby = slots.getJSONArray("user_target").getJSONObject(0);
							lexeme.searchKeyWord = (String) obj_nearby.get("word");
							return lexeme;
						default:
							break;
					}
				}
				if (domain.equals("instruction")||domain.equals("contact")||domain.equals("navigate_instruction")
					||domain.equals("movie")||domain.equals("vehichle")||domain.equals("robot")){
					int index = -1 ;
					switch (intent){
						case "SELECT":
							index = 0;
							break;
						case "SEARCH_CONTACT":
							index = 1;
							break;
						case "ADD_PASSBY":
							index = 2;
							break;
						case "RETURN":
							index = 3;
							break;
						case "YES":
							index = 4;
							break;
						case "OPEN":
							index = 5;
							break;
						case "CLOSE":
							index = 6;
							break;
						case "QUIT":
							index = 7;
							break;
						case "ASK_TIME_LEFT":
							index = 8;
							break;
						case "ASK_DISTANCE_LEFT":
							index = 9;
							break;
						case "MUTE":
							index = 10;
							break;
						case "LIMIT_NUM":
							index = 11;
							break;
						case "ROBOT_VOLUME":
							index = 12;
							break;
						default:
							break;
					}
					switch (index){
						// Limit queries pass the whole utterance on as the keyword instead of
						// reading a slot.
						case 11: //道路限速
							lexeme.intent = intent;
							lexeme.searchKeyWord = rawText;
							return lexeme;
						case 0:
						case 1:  //搜索联系人
							lexeme.intent = intent;
							JSONObject objIndex = slots.getJSONArray("user_index").getJSONObject(0);
							String indexStr = (String) objIndex.get("norm");
							try {
								// Keeps the text before the first dot, so a norm of "2.0" gives 2.
								// A norm with no dot makes substring throw, which is caught, and
								// selectIndex keeps its default.
								lexeme.selectIndex = Integer.valueOf(indexStr.substring(0,indexStr.indexOf(".")));
							}catch (Exception e){
								e.printStackTrace();
							}
							return lexeme;
						case 2:  //添加途经点
							lexeme.intent = intent;
							JSONObject obj_poi = slots.getJSONArray("user_passby").getJSONObject(0);
							String gotoText = (String) obj_poi.get("word");
							// Maps spoken place words to search categories, for example "取款机"
							// becomes "ATM". Unlike the fallback in matchRouteOrPassby, no
							// car-service mapping is applied here.
							if (gotoText.contains("充电")){   //充电
								gotoText = "充电桩";
							}else if (gotoText.equals("卫生间")||gotoText.equals("公厕")){  //厕所
								gotoText = "厕所";
							} else if (gotoText.equals("取钱")||gotoText.equals("取款机")||gotoText.equals("银行")){ //银行
								gotoText = "ATM";
							}else if (gotoText.equals("加油")){	//加油站
								gotoText = "加油站";
							}
							lexeme.searchKeyWord = gotoText;
							return lexeme;
						case 3:  //退出导航
						case 4:  //确认
						case 5:  //打开
						case 6:  //关闭
						case 7://退出
						case 8: //剩余时间
						case 9: //剩余里程
						case 10: //静音
							lexeme.intent = intent;
							return lexeme;
						case 12: //音量调整大小
							// Reads only the first slot, whatever its name, and takes both its
							// normalised value and the spoken word from it.
							String key = (String) slots.names().get(0) ;
                            JSONObject obj_volume = slots.getJSONArray(key).getJSONObject(0);
							String volume = (String)obj_volume.get("norm");
							String wordStr = (String)obj_volume.get("word");
							if (volume.equals("up")){      //大
								lexeme.intent = "VOLUME_UP";
								return lexeme;
							}else if(volume.equals("down")){    //小
								lexeme.intent = "VOLUME_DOWN";
								return lexeme;
							}else if (volume.equals("最大")||volume.equals("最小")){
								lexeme.intent = intent;
								lexeme.extraText = volume;
								return lexeme;
							}
							// A spoken percentage keeps the text before the last "%", so "50%"
							// gives extraText "50". Without "%" the switch breaks and the loop
							// goes on to the next result.
							if (wordStr.contains("%")){
								lexeme.intent = intent;
								int endIndex = wordStr.lastIndexOf("%");
								wordStr = wordStr.substring(0,endIndex);
								lexeme.extraText = wordStr;
								return lexeme;
							}
							break;
						default:
							break;
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached when no result produced an intent or parsing failed part-way, giving a last
		// chance to read a destination from the raw text itself.
		if (matchRouteOrPassby(lexeme)){
			return lexeme;
		}

		lexeme.intent = "DEFAULT";
		return lexeme;
	}

	/**
	 * 匹配去公司或者从回家
	 */
	private boolean matchHomeOrCompany(VoiceAnalysisLexeme lexeme){
		//回家
		if (rawText.contains("回家")||rawText.contains("下班")||rawText.contains("会加")||rawText.contains("回佳")||rawText.contains("去家")){
			// Checked before GO_COMPANY, so text containing both a home and a work phrase resolves
			// to GO_HOME.
			lexeme.intent = "GO_HOME";
			if (rawText.contains("导航")){
				lexeme.navigation = "导航";
			}
			return true;
		}
		//去公司
		if (rawText.contains("去公司")||rawText.contains("上班")||rawText.contains("到公司")){
			lexeme.intent = "GO_COMPANY";
			if (rawText.contains("导航")){
				lexeme.navigation = "导航";
			}
			return true;
		}
		return false;
	}


	/**
	 * 匹配路线偏好
	 */
	private boolean matchHighwayPreference(VoiceAnalysisLexeme lexeme){
		// Matches the whole utterance exactly. "不走高速吧" matches no case and returns false.
		switch (rawText){
			case "不走高速": //不走高速
				lexeme.intent = "AVOID_HIGHWAY";
				return true;
			case "避免收费":
			case "避让收费": //避让收费
				lexeme.intent = "AVOID_TOLL";
				return true;
			case "高速优先":
			case "走高速": //走高速
				lexeme.intent = "PREFER_HIGHWAY";
				return true;
			case "躲避拥堵":
			case "避让拥堵": //避让拥堵
				lexeme.intent = "AVOID_CONGESTION";
				return true;
			case "智能推荐": //智能推荐
				lexeme.intent = "SMART_SUGGEST";
				return true;
		}
		return false ;
	}

	/**
	 * Handles fallback destinations and pass-by stops when the recogniser's results gave no
	 * intent.
	 */
	private boolean matchRouteOrPassby(VoiceAnalysisLexeme lexeme){
		//带到去的功能
		if (rawText.startsWith("到")||rawText.startsWith("导航到")){
			lexeme.intent = "ROUTE";
			lexeme.domain = "map";
			if (rawText.startsWith("导航到")){
				lexeme.navigation = "navigation";
			}
			// The destination is everything after the first "到": "导航到北京" has "到" at index 2,
			// giving "北京".
			lexeme.endNaviKeyWord = rawText.substring(rawText.indexOf("到")+1,rawText.length());
			return true;
		}else if (rawText.startsWith("去")||rawText.startsWith("导航去")){
			lexeme.intent = "ROUTE";
			lexeme.domain = "map";
			if (rawText.startsWith("导航去")){
				lexeme.navigation = "navigation";
			}
			// Cuts after the first "去", so "导航去机场" gives "机场". Text starting with "去" but reaching
			// here gives everything after that first character.
			lexeme.endNaviKeyWord = rawText.substring(rawText.indexOf("去")+1,rawText.length());
			return true;
		}else if (rawText.startsWith("孙露去")||rawText.startsWith("顺路去")){   //顺路去
			lexeme.intent = "ADD_PASSBY";
			// "顺路去加油" gives "加油", which the chain below turns into "加油站". The domain is not set on
			// this path.
			String gotoText = rawText.substring(rawText.indexOf("去")+1,rawText.length());
			if (gotoText.equals("修车")||gotoText.equals("修轮胎")){   //汽车服务
				gotoText = "汽车服务";
			}else if (gotoText.contains("充电")){   //充电
				gotoText = "充电桩";
			}else if (gotoText.equals("卫生间")||gotoText.equals("公厕")){  //厕所
				gotoText = "厕所";
			} else if (gotoText.equals("取钱")||gotoText.equals("取款机")||gotoText.equals("银行")){ //银行
				gotoText = "ATM";
			}else if (gotoText.equals("加油")){	//加油站
				gotoText = "加油站";
			}
			lexeme.searchKeyWord = gotoText;
			return true;
		}
		//道路限速
		if (rawText.contains("道路限速")){
			lexeme.intent = "RODE_LIMIT";
			return true;
		}
		return false;
	}
	/**
	 * 匹配主辅路、桥上桥下、音量等导航指令
	 */
	private boolean matchRoadCommand(VoiceAnalysisLexeme lexeme){
		// "contains" catches phrases such as "我在主路", while the "equals" test covers "切换到主路", which
		// does not contain "在主路".
		if (rawText.contains("在主路")||rawText.equals("切换到主路")){
			lexeme.intent = "MAIN_RODE";
			return true;
		}
		if (rawText.contains("在辅路")||rawText.equals("切换到辅路")){
			lexeme.intent = "SIDE_RODE";
			return true;
		}
		if (rawText.contains("在桥上")||rawText.contains("高架上")||rawText.equals("切换到桥上")||rawText.equals("切换到高架上")){
			lexeme.intent = "OVER_THE_BRIDGE";
			return true;
		}
		if (rawText.contains("在桥下")||rawText.contains("高架下")||rawText.equals("切换到桥下")||rawText.equals("切换到高架下")){
			lexeme.intent = "UNDER_THE_BRIDGE";
			return true;
		}
		if (rawText.equals("打开声音")||rawText.equals("打开导航声音")){
			lexeme.intent = "OPEN_VOLUME";
			return true;
		}
		if (rawText.equals("调大导航音量")){
			lexeme.intent = "VOLUME_UP";
			return true;
		}
		if (rawText.equals("调小导航音量")){
			lexeme.intent = "VOLUME_DOWN";
			return true;
		}
		if (rawText.contains("服务区还有多远")||rawText.equals("还有多远到服务区")){
			lexeme.intent = "ASK_DISTANCE_SERVICE_AREA";
			return true;
		}
		if (rawText.contains("收费站还有多远")||rawText.equals("还有多远到收费站")){
			lexeme.intent = "ASK_DISTANCE_TOLL_STATION";
			return true;
		}
		if (rawText.equals("切换起点和终点")||rawText.equals("起点和终点互换")||rawText.equals("切换器终点")||rawText.equals("切换起终点")){
			lexeme.intent = "SWITCH_START_END_POINT";
			return true;
		}
		return false ;
	}

	/**
	 * 选项搜索的结果
	 */
	public VoiceAnalysisLexeme parseSelection( String result) {
		VoiceAnalysisLexeme lexeme = new VoiceAnalysisLexeme();
		if (TextUtils.isEmpty(result)){
			return lexeme;
		}
		String numStr = result ;
		try {
			// The number word is taken from after the first "第" and loses its last character.
			// "第三个" gives "三" and "选择第五个" gives "五".
			if (numStr.startsWith("第") || numStr.startsWith("选择第")) {
				int startIndex = numStr.indexOf("第");
				int endIndex = numStr.length();
				numStr = numStr.substring(startIndex + 1, endIndex - 1);
			} else {
				// Marker value that the checks below turn into SELECT_DEFAULT.
				numStr = "没有解析正确";
			}

			Map<String, Integer> dataField = chineseNumbers();
			if (dataField.containsKey(numStr)) {
				int index = dataField.get(numStr);
				lexeme.intent = "SELECT";
				// selectIndex is 1-based, as its readers and the recogniser's own SELECT take it.
				lexeme.selectIndex = index + 1;
			} else if (numStr.equals("没有解析正确")) {
				lexeme.intent = "SELECT_DEFAULT";
			} else {
				//关键字中包括第一个字
				lexeme.intent = "SELECT";
				// Used when the text starts with "第" but the number is not one to ten, for example
				// "第十一个" giving "十一".
				lexeme.selectIndex = 15;
			}

		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return lexeme;
	}

	/**
	 * 将中文数字一到十对应到0-9的序号
	 */
	private Map<String, Integer> chineseNumbers() {
		// Cached so the map is built once per instance.
		if (this.chineseNumbers == null) {
			this.chineseNumbers = new HashMap<String, Integer>();
			this.chineseNumbers.put("一", 0);
			this.chineseNumbers.put("二", 1);
			this.chineseNumbers.put("三", 2);
			this.chineseNumbers.put("四", 3);
			this.chineseNumbers.put("五", 4);
			this.chineseNumbers.put("六", 5);
			this.chineseNumbers.put("七", 6);
			this.chineseNumbers.put("八", 7);
			this.chineseNumbers.put("九", 8);
			this.chineseNumbers.put("十", 9);
		}
		return this.chineseNumbers;
	}

	/**
	 * 是否有出错
	 */
	public boolean hasError() {
		// Any value other than 0 counts as an error, including the -1 left when parse could not
		// read the JSON.
		return this.error != 0;
	}

	/**
	 * 是否是最终结果
	 */
	public boolean isFinalResult() {
		return "final_result".equals(this.resultType);
	}

	/**
	 * 是否是部分结果
	 */
	public boolean isPartialResult() {
		return "partial_result".equals(this.resultType);
	}

	/**
	 * 是否是 NLU 语义的结果
	 */
	public boolean isNluResult() {
		return "nlu_result".equals(this.resultType);
	}

	public void setJson(String json) {
		this.json = json;
	}

	public String[] getResults() {
		return results;
	}

	public void setResults(String[] results) {
		this.results = results;
	}

	public int getError() {
		return error;
	}

	public void setError(int error) {
		this.error = error;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setOriginResult(String originResult) {
		this.originResult = originResult;
	}

	public void setResultType(String resultType) {
		this.resultType = resultType;
	}

	public int getSubError() {
		return subError;
	}

	public void setSubError(int subError) {
		this.subError = subError;
	}

	/**
	 * The holder class is loaded only on the first getInstance call, so INSTANCE is created then
	 * and once per class loader.
	 */
	private static class InstanceHolder{
		public static final SpeechResult INSTANCE = new SpeechResult();
	}
	/**
	 * Private, so outside code gets instances only through parse or getInstance.
	 */
	private SpeechResult(){}
	public static SpeechResult getInstance(){
		return InstanceHolder.INSTANCE;
	}
}
