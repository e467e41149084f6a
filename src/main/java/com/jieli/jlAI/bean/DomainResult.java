/*
 * Pairs a recognised domain and intent with the platform's parsed object and a score, so the
 * matching handler can act on it.
 */
package com.jieli.jlAI.bean;

/**
 * 领域结果，交给对应的 INluHandler 处理
 */
public class DomainResult {
    private String domain;
    private String intent;
    /**
     * 平台的解析对象，由处理者自行转换
     */
    private Object object;
    private double score;

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getIntent() {
        return intent;
    }

    public void setIntent(String intent) {
        this.intent = intent;
    }

    /**
     * Callers must cast this to the platform type they expect; a wrong type fails at runtime with
     * ClassCastException.
     */
    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    /**
     * object is printed through its own toString, so the log detail depends on the platform type.
     */
    @Override
    public String toString() {
        return "DomainResult{" +
                "domain='" + domain + '\'' +
                ", intent='" + intent + '\'' +
                ", object=" + object +
                ", score=" + score +
                '}';
    }
}
