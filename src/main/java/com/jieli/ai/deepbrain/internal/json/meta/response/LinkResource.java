/*
 * Serializable description of one link resource, giving its access URL, link type, resource name
 * and a list of CommonAttribute values. CommandData keeps a list of these next to its own
 * linkType. It has plain fields with getters and setters and no checks.
 */
package com.jieli.ai.deepbrain.internal.json.meta.response;

import java.io.Serializable;
import java.util.List;

/**
 * 语连结
 */
public class LinkResource implements Serializable {

    private static final long serialVersionUID = 8898844375194052672L;
    private String accessURL;
	private String linkType;
	private String resName;
	private List<CommonAttribute> resAttrs;
	
	public LinkResource(){}
	
	/**
	 * Keeps the given attribute list itself rather than a copy.
	 */
	public LinkResource(String accessURL, String linkType, String resName, List<CommonAttribute> resAttrs) {
        this.accessURL = accessURL;
        this.linkType = linkType;
        this.resName = resName;
        this.resAttrs = resAttrs;
    }
	
	/**
	 * 连结的URL。
	 */
	public String getAccessURL() {
        return accessURL;
    }

	public void setAccessURL(String accessURL) {
        this.accessURL = accessURL;
    }

	/**
	 * 连结方式。
	 */
	public String getLinkType() {
        return linkType;
    }

	public void setLinkType(String linkType) {
        this.linkType = linkType;
    }

	/**
	 * 资源名
	 */
	public String getResName() {
        return resName;
    }

	public void setResName(String resName) {
        this.resName = resName;
    }

	/**
	 * Returns null when the object was built with the no-argument constructor and the list was
	 * never set.
	 */
	public List<CommonAttribute> getResAttrs() {
        return resAttrs;
    }

	public void setResAttrs(List<CommonAttribute> resAttrs) {
        this.resAttrs = resAttrs;
    }
}
