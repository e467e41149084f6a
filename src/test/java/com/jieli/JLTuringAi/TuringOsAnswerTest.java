/*
 * Sends utterances to the Turing OS answer server that TuringOsApi starts. Each reply is parsed
 * with NluUtil, its code is mapped through ApiCode into a DomainResult, and SpeechAiFactory's
 * handlers turn it into a SpeechAiResult. The test then checks the instruction code, message and
 * attached object for each domain. The helper answer retries each request because ApiManager fails
 * requests until it has a user id. The second test feeds hand-built behaviour JSON straight into
 * NluUtil and needs no server.
 */
package com.jieli.JLTuringAi;

import com.jieli.JLTuringAi.api.ApiCode;
import com.jieli.JLTuringAi.api.ApiManager;
import com.jieli.JLTuringAi.api.json.ApiResult;
import com.jieli.JLTuringAi.api.json.Music;
import com.jieli.JLTuringAi.bean.AlarmEvent;
import com.jieli.JLTuringAi.utils.NluUtil;
import com.jieli.jlAI.bean.DomainResult;
import com.jieli.jlAI.bean.JL_Music;
import com.jieli.jlAI.bean.SpeechAiResult;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import cloud.standin.TuringOsApi;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Behind the licence check: what the Turing OS server answers to an utterance becomes a
 * SpeechAiResult through ApiManager, NluUtil and the factory's domain handlers, as
 * SpeechAiManager.requestNlp and nluResultToDomain join them.
 */
@RunWith(RobolectricTestRunner.class)
public class TuringOsAnswerTest {

    @BeforeClass
    public static void server() throws IOException {
        // Started once for the whole class, before any test.
        TuringOsApi.start();
    }

    @Test
    public void answersBecomeResultsOfTheirDomain() throws Exception {
        SpeechAiFactory factory = new SpeechAiFactory(RuntimeEnvironment.getApplication(), "");
        // The uid must be set before the first request, since every answer below depends on it.
        ApiManager.getInstance().setUid("0a1b2c3d4e5f");

        SpeechAiResult song = answer(factory, "播放周杰伦的稻香");
        // Songs and stories both come back as instruction 31, with a list of JL_Music as the
        // object.
        assertEquals(31, song.getInstruction().getCode());
        JL_Music track = ((List<JL_Music>) song.getObject()).get(0);
        assertEquals("稻香", track.getTitle());
        assertEquals("周杰伦", track.getArtist());
        assertTrue(track.getUrl().startsWith("http://"));
        SpeechAiResult story = answer(factory, "讲一个龟兔赛跑的故事");
        assertEquals(31, story.getInstruction().getCode());
        assertEquals("龟兔赛跑", ((List<JL_Music>) story.getObject()).get(0).getTitle());

        SpeechAiResult poem = answer(factory, "背一首静夜思");
        assertEquals(61, poem.getInstruction().getCode());
        // The poem message joins title, author and dynasty without separators, then a newline and
        // the first line of the poem.
        assertTrue(poem.getMessage().startsWith("静夜思李白唐\n床前明月光"));

        SpeechAiResult alarm = answer(factory, "明天早上7点半叫我起床");
        assertEquals(54, alarm.getInstruction().getCode());
        // The expected time is tomorrow at 07:30:00.000 local time; for example, a run on the 10th
        // at 15:00 expects the 11th at 07:30.
        Calendar at = Calendar.getInstance();
        at.add(Calendar.DAY_OF_MONTH, 1);
        at.set(Calendar.HOUR_OF_DAY, 7);
        at.set(Calendar.MINUTE, 30);
        at.set(Calendar.SECOND, 0);
        at.set(Calendar.MILLISECOND, 0);
        assertEquals(at.getTimeInMillis(), ((AlarmEvent) alarm.getObject()).getDate());

        // Each sound answer must carry its own instruction code, a fixed message and an http URL
        // as the instruction object.
        assertSound(answer(factory, "学小狗的叫声"), 62, "小狗的叫声是这样的");
        assertSound(answer(factory, "我想听雨声"), 64, "雨声的声音是这样的");
        assertSound(answer(factory, "来一段钢琴声"), 63, "钢琴的声音是这样的");

        assertEquals(6, answer(factory, "换一首").getInstruction().getCode()); // knowledge base entry with action 0
        SpeechAiResult weather = answer(factory, "珠海天气怎么样");
        assertEquals(58, weather.getInstruction().getCode());
        assertTrue(weather.getMessage().startsWith("珠海"));
        SpeechAiResult call = answer(factory, "打电话给张三");
        assertEquals(66, call.getInstruction().getCode());
        // The contact's name travels as the instruction object.
        assertEquals("张三", call.getInstruction().getObject());
        assertEquals(19, answer(factory, "音量调大一点").getInstruction().getCode());

        // an alarm without a time is refused
        SpeechAiResult noTime = answer(factory, "定个闹钟");
        assertEquals("你没有指定闹钟时间噢", noTime.getMessage());
        // A refused alarm has a message but no instruction.
        assertNull(noTime.getInstruction());
    }

    /** Generic codes become the intent their appKey or operateState names; a first result without text still gives the domain. */
    @Test
    public void behavioursAreReadWhateverTheirResultsHold() {
        // Generic code 100000 becomes TIP through its appKey, and 900110 with operateState 1030
        // becomes BATTERY.
        assertEquals(ApiCode.TIP.getCode(), parse("{\"code\":100000,\"appKey\":\"os.sys.greet\"}", "{\"resultType\":\"text\",\"values\":{\"text\":\"你好呀\"}}").getCode());
        assertEquals(ApiCode.BATTERY.getCode(), parse("{\"code\":900110,\"appKey\":\"os.sys.setting\",\"operateState\":1030}", "{\"resultType\":\"text\",\"values\":{\"text\":\"电量充足\"}}").getCode());
        // The first result here is a url without text, yet the domain still becomes the Music
        // built from the parameters.
        ApiResult song = parse("{\"code\":200101,\"appKey\":\"os.sys.song\",\"parameters\":{\"name\":\"稻香\",\"singer\":\"周杰伦\",\"url\":\"http://a/1.mp3\",\"id\":1,\"duration\":120}}",
                "{\"resultType\":\"url\",\"values\":{\"url\":\"http://a/1.mp3\"}},{\"resultType\":\"text\",\"values\":{\"text\":\"好的\"}}");
        assertEquals("稻香", ((Music) song.getDomain()).getName());
    }

    private static ApiResult parse(String intent, String results) {
        // Wraps one behaviour into the reply shape NluUtil parses: intent, results, an emotion and
        // an empty exception.
        String body = "{\"behaviors\":[{\"intent\":" + intent + ",\"results\":[" + results
                + "],\"emotion\":{\"answerEmotionId\":0},\"exception\":\"\"}]}";
        return (ApiResult) NluUtil.parseApiNluResult(body, "").getParseResult();
    }

    private static void assertSound(SpeechAiResult result, int instruction, String message) {
        assertEquals(instruction, result.getInstruction().getCode());
        assertEquals(message, result.getMessage());
        assertTrue(((String) result.getInstruction().getObject()).startsWith("http://"));
    }

    /** Asks the server (again while ApiManager still waits for its user id, when it sends nothing and reports a failure) and handles the answer. */
    private static SpeechAiResult answer(SpeechAiFactory factory, String text) throws Exception {
        // OkHttp calls back on its own thread, so the body is handed over through a queue.
        final BlockingQueue<String> bodies = new LinkedBlockingQueue<>();
        String body = null;
        // Up to 50 tries of 200 ms each, about 10 s in all; a failed try adds nothing, so its poll
        // just times out and the loop asks again.
        for (int i = 0; i < 50 && body == null; i++) {
            ApiManager.getInstance().startReconizer(text, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    bodies.add(response.body().string());
                }
            });
            body = bodies.poll(200, TimeUnit.MILLISECONDS);
        }
        assertNotNull(body);
        ApiResult api = (ApiResult) NluUtil.parseApiNluResult(body, text).getParseResult();
        // The SDK code's description becomes the domain and its numeric code, as a string, becomes
        // the intent, matching what the factory's handlers read.
        Code code = ApiCode.getSdkCode(api.getCode());
        DomainResult domain = new DomainResult();
        domain.setDomain(code.getDesc());
        domain.setIntent(code.getCode() + "");
        domain.setObject(api);
        domain.setScore(1.0);
        final BlockingQueue<SpeechAiResult> results = new LinkedBlockingQueue<>();
        // The handler may answer on another thread, so the result is waited for for up to 10 s.
        factory.onHandler(domain, results::add);
        SpeechAiResult result = results.poll(10, TimeUnit.SECONDS);
        assertNotNull(result);
        return result;
    }
}
