/*
 * Turns NLU reply JSON in two formats into an NluResult that always carries the original text.
 * parseAiWifiNluResult pulls the first numeric "code" with a regex, picks the matching
 * AIWifiResult generic type and lets Gson build the whole reply. parseApiNluResult walks the first
 * entry of "behaviors" with org.json and fills an ApiResult field by field. It remaps the code
 * through convertSdkCode, then deserialises the intent parameters into a domain object chosen by
 * that code. Both methods catch parse errors, print them and return what was filled so far.
 */
package com.jieli.JLTuringAi.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jieli.JLTuringAi.api.ApiCode;
import com.jieli.JLTuringAi.api.json.Alarm;
import com.jieli.JLTuringAi.api.json.AlnimalSound;
import com.jieli.JLTuringAi.api.json.ApiResult;
import com.jieli.JLTuringAi.api.json.Dance;
import com.jieli.JLTuringAi.api.json.Faq;
import com.jieli.JLTuringAi.api.json.InstrumentSound;
import com.jieli.JLTuringAi.api.json.Music;
import com.jieli.JLTuringAi.api.json.NatureSound;
import com.jieli.JLTuringAi.api.json.Phone;
import com.jieli.JLTuringAi.api.json.Poem;
import com.jieli.JLTuringAi.api.json.RobotMotton;
import com.jieli.JLTuringAi.api.json.Setting;
import com.jieli.JLTuringAi.api.json.Story;
import com.jieli.JLTuringAi.api.json.Time;
import com.jieli.JLTuringAi.api.json.Translation;
import com.jieli.JLTuringAi.api.json.Weather;
import com.jieli.JLTuringAi.wifi.asr.AIWifiCode;
import com.jieli.JLTuringAi.wifi.json.AIWifiResult;
import com.jieli.JLTuringAi.wifi.json.AlarmFunc;
import com.jieli.JLTuringAi.wifi.json.AnimalSoundFunc;
import com.jieli.JLTuringAi.wifi.json.FAQFucn;
import com.jieli.JLTuringAi.wifi.json.InteractivityFunc;
import com.jieli.JLTuringAi.wifi.json.MotionFunc;
import com.jieli.JLTuringAi.wifi.json.MusicFunc;
import com.jieli.JLTuringAi.wifi.json.OnlyUrlFunc;
import com.jieli.JLTuringAi.wifi.json.PhoneFunc;
import com.jieli.JLTuringAi.wifi.json.PoemFunc;
import com.jieli.JLTuringAi.wifi.json.ScreenFunc;
import com.jieli.JLTuringAi.wifi.json.StartAppFunc;
import com.jieli.JLTuringAi.wifi.json.StoryFunc;
import com.jieli.JLTuringAi.wifi.json.VolumeFunc;
import com.jieli.jlAI.bean.NluResult;

import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class NluUtil {
    /**
     * Compiled on first use and then reused by every later call.
     */
    public static Pattern pattern;

    public static NluResult parseAiWifiNluResult(String nluResultJson) {
        NluResult nluResult = new NluResult();
        nluResult.setOriginalJson(nluResultJson);
        // Null or empty input returns a result holding only the original JSON, with no parse
        // result.
        if (nluResultJson == null || nluResultJson.length() == 0)
            return nluResult;
        if (pattern == null) {
            // Finds the first "code" key anywhere in the text, skips lazily to the first digit run
            // and needs a comma after it. For {"code":20008,"data":...}, group 1 is "20008"; a
            // quoted "code":"20008", also matches.
            pattern = Pattern.compile("\"code\":.*?(\\d+).*?,");
        }
        Matcher m = pattern.matcher(nluResultJson);
        int parseCode;
        if (m.find()) {
            // A digit run too large for int makes Integer.valueOf throw NumberFormatException,
            // which this method does not catch.
            parseCode = Integer.valueOf(m.group(1));
        } else {
            // Without a code there is nothing to choose a type by, so no parse result is set.
            return nluResult;
        }
        // Each anonymous TypeToken subclass keeps its generic argument at runtime, which is how
        // Gson learns which func class to build for the payload. The guess, instrument and nature
        // sound codes share OnlyUrlFunc.
        TypeToken typeToken;
        if (AIWifiCode.ANIMAL_SOUND.is(parseCode)) {
            typeToken = new TypeToken<AIWifiResult<AnimalSoundFunc>>() {
            };
        } else if (AIWifiCode.GUESS_SOUND.is(parseCode)) {
            typeToken = new TypeToken<AIWifiResult<OnlyUrlFunc>>() {
            };
        } else if (AIWifiCode.INTERACTIVITY.is(parseCode)) {
            typeToken = new TypeToken<AIWifiResult<InteractivityFunc>>() {
            };
        } else if (AIWifiCode.ROBOT_MOTION.is(parseCode)) {
            typeToken = new TypeToken<AIWifiResult<MotionFunc>>() {
            };
        } else if (AIWifiCode.MUSIC.is(parseCode)) {
            typeToken = new TypeToken<AIWifiResult<MusicFunc>>() {
            };
        } else if (AIWifiCode.PHONE.is(parseCode)) {
            typeToken = new TypeToken<AIWifiResult<PhoneFunc>>() {
            };
        } else if (AIWifiCode.POEM.is(parseCode)) {
            typeToken = new TypeToken<AIWifiResult<PoemFunc>>() {
            };
        } else if (AIWifiCode.INSTRUMENT_SOUND.is(parseCode)) {
            typeToken = new TypeToken<AIWifiResult<OnlyUrlFunc>>() {
            };
        } else if (AIWifiCode.NATURE_SOUND.is(parseCode)) {
            typeToken = new TypeToken<AIWifiResult<OnlyUrlFunc>>() {
            };
        } else if (AIWifiCode.SCREEN.is(parseCode)) {
            typeToken = new TypeToken<AIWifiResult<ScreenFunc>>() {
            };
        } else if (AIWifiCode.START_APP.is(parseCode)) {
            typeToken = new TypeToken<AIWifiResult<StartAppFunc>>() {
            };
        } else if (AIWifiCode.STORY.is(parseCode)) {
            typeToken = new TypeToken<AIWifiResult<StoryFunc>>() {
            };
        } else if (AIWifiCode.ALARM.is(parseCode)) {
            typeToken = new TypeToken<AIWifiResult<AlarmFunc>>() {
            };
        } else if (AIWifiCode.VOLUME.is(parseCode)) {
            typeToken = new TypeToken<AIWifiResult<VolumeFunc>>() {
            };
        } else if (AIWifiCode.FAQ.is(parseCode)) {
            typeToken = new TypeToken<AIWifiResult<FAQFucn>>() {
            };
        } else {
            // Unknown codes use raw AIWifiResult, so the generic part comes back as Gson's untyped
            // maps, lists and primitives.
            typeToken = new TypeToken<AIWifiResult>() {
            };
        }
        Gson gson = new Gson();
        AIWifiResult parseResult = null;
        try {
            // A malformed body is printed and leaves the parse result null.
            parseResult = gson.fromJson(nluResultJson, typeToken.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        nluResult.setParseResult(parseResult);
        return nluResult;
    }

    public static NluResult parseApiNluResult(String nluResultJson, String asr) {
        NluResult nluResult = new NluResult();
        nluResult.setOriginalJson(nluResultJson);
        if (nluResultJson == null || nluResultJson.length() == 0)
            return nluResult;
        // Created before parsing with the asr set, so a failure part way through still returns the
        // fields read until then.
        ApiResult parseResult = new ApiResult();
        parseResult.setAsr(asr);
        String jsonResult = "";
        JSONObject text = null;
        try {
            JSONObject data = new JSONObject(nluResultJson);
            // Only the first behaviour is read. behaviors, intent, its code and appKey, emotion
            // and exception are required: a missing one throws JSONException, caught below, and
            // the later steps, including the domain, are skipped.
            JSONArray behaviors = data.getJSONArray("behaviors");
            JSONObject behavior = behaviors.getJSONObject(0);
            parseResult.setCode(behavior.getJSONObject("intent").getInt("code"));
            parseResult.setAppKey(behavior.getJSONObject("intent").getString("appKey"));
            // getString returns the intent object's JSON text, so this substring test passes
            // whenever "operateState" appears in it, as a key or inside a value.
            if (behavior.getString("intent").contains("operateState")) {
                parseResult.setOperateState(behavior.getJSONObject("intent").getInt("operateState"));
            }
            // Any "text" anywhere in the behaviour passes this check. After that,
            // results[0].values must exist; without a text field there the tts stays unset.
            if (behavior.toString().contains("text")) {
                text = behavior.getJSONArray("results").getJSONObject(0).getJSONObject("values");
                parseResult.setTts(text.optString("text", null));
            }
            // Without parameters jsonResult stays empty, and Gson reads an empty string as null,
            // so the domain stays null.
            if (behavior.getString("intent").contains("parameters")) {
                jsonResult = behavior.getJSONObject("intent").getString("parameters");
            }
            parseResult.setEmotion(behavior.getJSONObject("emotion").getInt("answerEmotionId"));
            parseResult.setException(behavior.getString("exception"));
            // convertSdkCode rewrites the code on parseResult itself and returns the same object,
            // so callers also see the remapped code.
            int code = convertSdkCode(parseResult).getCode();
            Gson gson = new Gson();

            // Branches with a body pick the class Gson builds from the parameters; codes with an
            // empty branch, such as battery, chat or joke, leave the domain null and callers rely
            // on code, tts and the other fields.
            if (ApiCode.MUSIC.is(code)) {
                // Masking keeps the low 20 bits of the current milliseconds, giving an id from 0
                // to 1048575 for items that arrive with an empty id.
                int id = (int) (new Date().getTime() & 0xFFFFF);
                // Only the exact text "duration":"" and "id":"" with no spaces is rewritten, to 0
                // and to the generated id, before Gson reads the parameters.
                parseResult.setDomain(gson.fromJson(jsonResult.replace("\"duration\":\"\"", "\"duration\":0").replace("\"id\":\"\"", "\"id\":" + id), Music.class));
            } else if (ApiCode.ANIMAL_SOUND.is(code)) {
                parseResult.setDomain(gson.fromJson(jsonResult, AlnimalSound.class));
            } else if (ApiCode.NATURE_SOUND.is(code)) {
                parseResult.setDomain(gson.fromJson(jsonResult, NatureSound.class));
            } else if (ApiCode.INSTRUMENT_SOUND.is(code)) {
                parseResult.setDomain(gson.fromJson(jsonResult, InstrumentSound.class));
            } else if (ApiCode.SETTING.is(code)) {
                parseResult.setDomain(gson.fromJson(jsonResult, Setting.class));
            } else if (ApiCode.PHONE.is(code)) {
                parseResult.setDomain(gson.fromJson(jsonResult, Phone.class));
            } else if (ApiCode.BATTERY.is(code)) {

            } else if (ApiCode.ALARM.is(code)) {
                parseResult.setDomain(gson.fromJson(jsonResult, Alarm.class));
            } else if (ApiCode.ROBOT_MOTION.is(code)) {
                parseResult.setDomain(gson.fromJson(jsonResult, RobotMotton.class));
            } else if (ApiCode.DANCE.is(code)) {
                parseResult.setDomain(gson.fromJson(jsonResult, Dance.class));
            } else if (ApiCode.BATTERY.is(code)) {

            } else if (ApiCode.TAKE_PHOTO.is(code)) {

            } else if (ApiCode.ALL_WHY.is(code)) {

            } else if (ApiCode.STORY.is(code)) {
                int id = (int) (new Date().getTime() & 0xFFFFF);
                // Stories get the same empty-field rewrite and generated id as music.
                parseResult.setDomain(gson.fromJson(jsonResult.replace("\"duration\":\"\"", "\"duration\":0").replace("\"id\":\"\"", "\"id\":" + id), Story.class));
            } else if (ApiCode.WIKI.is(code)) {

            } else if (ApiCode.POEM.is(code)) {
                parseResult.setDomain(gson.fromJson(jsonResult, Poem.class));
            } else if (ApiCode.TRANSLATION.is(code)) {
                parseResult.setDomain(gson.fromJson(jsonResult, Translation.class));
            } else if (ApiCode.CALCULATOR.is(code)) {

            } else if (ApiCode.ENGLISH_CONVERSATION.is(code)) {

            } else if (ApiCode.WEATHER.is(code)) {
                parseResult.setDomain(gson.fromJson(jsonResult, Weather.class));
            } else if (ApiCode.CALENDAR.is(code)) {
                parseResult.setDomain(gson.fromJson(jsonResult, Time.class));
            } else if (ApiCode.GUESS_SOUND.is(code)) {

            } else if (ApiCode.CHAT.is(code)) {

            } else if (ApiCode.DOGGEREL.is(code)) {

            } else if (ApiCode.TONGUE_TEISTER.is(code)) {

            } else if (ApiCode.BRAIN_TEASERS.is(code)) {

            } else if (ApiCode.JOKE.is(code)) {

            } else if (ApiCode.TIP.is(code)) {

            } else if (ApiCode.INTERACTIVITY.is(code)) {

            } else if (ApiCode.FAQ.is(code)) {
                // FAQ answers come from results[0].values rather than parameters, and only when
                // the text check above found that object.
                if (text != null) {
                    parseResult.setDomain(gson.fromJson(text.toString(), Faq.class));
                }
            }
        } catch (Exception e) {
            // Any failure, including a Gson type mismatch, is printed and swallowed; the partly
            // filled result is still returned.
            e.printStackTrace();
        }
        nluResult.setParseResult(parseResult);
        return nluResult;
    }

    private static ApiResult convertSdkCode(ApiResult apiResult) {
        // Code 900110 is split by operateState: the two volume and two brightness states become
        // SETTING and state 1030 becomes BATTERY; any other state keeps 900110.
        if (apiResult.getCode() == 900110) {
            int operateState = apiResult.getOperateState();
            switch (operateState) {
                case Setting.INCREASE_VOLUME:
                case Setting.LOWER_VOLUME:
                    apiResult.setCode(ApiCode.SETTING.getCode());
                    break;
                case Setting.INCREASE_BRIGHT:
                case Setting.LOWER_BRIGHT:
                    apiResult.setCode(ApiCode.SETTING.getCode());
                    break;
                case 1030:
                    apiResult.setCode(ApiCode.BATTERY.getCode());
                    break;
            }
        } else if (apiResult.getCode() == 100000) {
            // Code 100000 is split by appKey: for example "os.sys.chat" becomes CHAT's code, while
            // an unlisted key keeps 100000. appKey comes from getString, so it is not null on the
            // parseApiNluResult path.
            String appKey = apiResult.getAppKey();
            switch (appKey) {
                case "os.sys.activeAsk":
                    apiResult.setCode(ApiCode.INTERACTIVITY.getCode());
                    break;
                case "os.sys.chat":
                    apiResult.setCode(ApiCode.CHAT.getCode());
                    break;
                case "os.sys.greet":
                    apiResult.setCode(ApiCode.TIP.getCode());
                    break;
            }
        }
        return apiResult;
    }
}
