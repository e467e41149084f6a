/*
 * Collects the outcome of AI processing: the platform type, a success flag, a code, text to speak,
 * an optional Instruction and optional attached data. The constructors fill the first three or
 * four fields, and setters fill the rest.
 */
package com.jieli.jlAI.bean;

/**
 * 语音AI处理结果
 */
public class SpeechAiResult {
    /**
     * 平台：1 Turing, 3 OldTree, 5 Deepbrain
     */
    private int type;
    /**
     * 1 成功，0 失败
     */
    private int result;
    private int code;
    /**
     * 要播报的文本
     */
    private String message;
    private Instruction instruction;
    /**
     * 附带数据，如 List&lt;JL_Music&gt; 或 JL_Album
     */
    private Object object;

    public SpeechAiResult() {
    }

    /**
     * message, instruction and object stay null, so listeners must null-check them before speaking
     * or running anything.
     */
    public SpeechAiResult(int type, int result, int code) {
        this.type = type;
        this.result = result;
        this.code = code;
    }

    /**
     * Delegates to the three-argument constructor, then adds the text to speak.
     */
    public SpeechAiResult(int type, int result, int code, String message) {
        this(type, result, code);
        this.message = message;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Null unless set; a set Instruction may still carry code -1 when nothing matched.
     */
    public Instruction getInstruction() {
        return instruction;
    }

    public void setInstruction(Instruction instruction) {
        this.instruction = instruction;
    }

    /**
     * Untyped: the receiver checks the runtime type, for example List of JL_Music or JL_Album,
     * before casting.
     */
    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    @Override
    public String toString() {
        // Includes the Instruction and the attached object through their own toString.
        return "SpeechAiResult{" +
                "type=" + type +
                ", result=" + result +
                ", code=" + code +
                ", message='" + message + '\'' +
                ", instruction=" + instruction +
                ", object=" + object +
                '}';
    }
}
