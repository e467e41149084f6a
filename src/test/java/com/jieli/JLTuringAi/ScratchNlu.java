package com.jieli.JLTuringAi;

import com.jieli.JLTuringAi.api.ApiCode;
import com.jieli.JLTuringAi.api.ApiManager;
import com.jieli.JLTuringAi.bean.TuringAsrResult;
import com.jieli.JLTuringAi.utils.NluUtil;
import com.jieli.jlAI.bean.DomainResult;
import com.jieli.jlAI.bean.SpeechAiResult;
import com.jieli.jlAI.interfaces.INluHandler;
import com.vellenia.aimate.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class ScratchNlu {
    @Test
    public void explore() throws Exception {
        cloud.standin.TuringOsApi.start();
        SpeechAiFactory factory = new SpeechAiFactory(RuntimeEnvironment.getApplication(), "sim-0000-0001");
        ApiManager.getInstance().setUid("0123456789abcdef");
        Thread.sleep(1500);
        String[] texts = {"播放周杰伦的稻香", "我想听忘情水", "讲一个小红帽的故事", "背一首静夜思", "明天早上7点叫我起床", "定个闹钟",
                "学小狗的叫声", "我想听雨声", "来一段钢琴声", "换一首", "你是谁", "珠海天气怎么样", "打电话给张三", "拨打10086",
                "音量调大一点", "小声点", "下一首", "今天过得好吗"};
        for (String text : texts) {
            final BlockingQueue<Object> q = new ArrayBlockingQueue<>(5);
            final String t = text;
            ApiManager.getInstance().startReconizer(text, new Callback() {
                public void onFailure(Call call, IOException e) { q.add(e); }
                public void onResponse(Call call, Response response) throws IOException { q.add(response.body().string()); }
            });
            Object body = q.poll(5, TimeUnit.SECONDS);
            System.out.println("== " + text + " -> " + body);
            TuringAsrResult r = (TuringAsrResult) NluUtil.parseApiNluResult((String) body, text).getParseResult();
            ApiCode code = ApiCode.getSdkCode(r.getCode());
            DomainResult d = new DomainResult();
            d.setDomain(code.getDesc()); d.setIntent(code.getCode() + ""); d.setObject(r); d.setScore(1.0);
            final BlockingQueue<SpeechAiResult> rq = new ArrayBlockingQueue<>(5);
            factory.onHandler(d, new INluHandler.HandlerResultListener() {
                public void onResult(SpeechAiResult s) { rq.add(s); }
            });
            SpeechAiResult s = rq.poll(10, TimeUnit.SECONDS);
            System.out.println("   RESULT " + (s == null ? null : s.getResult() + " msg=" + s.getMessage() + " instr=" + (s.getInstruction() == null ? null : s.getInstruction().getCode() + "/" + s.getInstruction().getObject()) + " obj=" + s.getObject()));
        }
    }
}
