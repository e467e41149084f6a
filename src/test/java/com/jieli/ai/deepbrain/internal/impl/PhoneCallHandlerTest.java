/*
 * Builds a DomainResult by hand, holding a CommandData with one attribute under
 * PhoneCallHandler.ARG1, and passes it to the handler. The handler's output goes through the
 * listener into a list. The test expects instruction code 66 with only the contact name as its
 * object.
 */
package com.jieli.ai.deepbrain.internal.impl;

import android.app.Application;

import com.jieli.ai.deepbrain.internal.json.meta.response.CommandData;
import com.jieli.ai.deepbrain.internal.json.meta.response.CommonAttribute;
import com.jieli.jlAI.bean.DomainResult;
import com.jieli.jlAI.bean.SpeechAiResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PhoneCallHandlerTest {

    /** The longer dial phrase is taken off whole, so the call goes to the name alone. */
    @Test
    public void theContactIsTheNameAfterTheDialPhrase() {
        CommonAttribute contact = new CommonAttribute();
        // ARG1 is the attribute name the handler reads the spoken contact phrase from.
        contact.setAttrName(PhoneCallHandler.ARG1);
        contact.setAttrValue("拨打电话给张三");
        CommandData data = new CommandData();
        data.setCommandAttrs(Collections.singletonList(contact));
        DomainResult domain = new DomainResult();
        domain.setObject(data);
        List<SpeechAiResult> results = new ArrayList<>();
        // results::add serves as the result listener, so whatever the handler emits can be
        // inspected in order.
        new PhoneCallHandler().onHandler(domain, results::add);
        assertEquals(66, results.get(0).getInstruction().getCode());
        assertEquals("张三", results.get(0).getInstruction().getObject());
    }
}
