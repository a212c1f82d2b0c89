/*
 * Adapts a ResourceHandler to the ResourceLoader interface. Each load turns the request's URL into
 * a HandlerRequest and hands it, with the caller's context object, to the handler. The response
 * becomes a LoadException holding either the content and encoding, or null.
 */
package com.belvovio.redaction.internal.css;

import com.belvovio.redaction.internal.shaded.html.rendering.internal.loading.HandlerRequest;
import com.belvovio.redaction.internal.shaded.html.rendering.internal.loading.HandlerResponse;
import com.belvovio.redaction.internal.shaded.html.rendering.internal.loading.ResourceHandler;
import com.belvovio.redaction.internal.shaded.html.rendering.internal.resources.LoadException;
import com.belvovio.redaction.internal.shaded.html.rendering.internal.resources.LoadRequest;
import com.belvovio.redaction.internal.shaded.html.rendering.internal.resources.ResourceLoader;
import com.belvovio.redaction.internal.shaded.html.rendering.ms.System.Strings;

public class StylesheetLoader implements ResourceLoader {

	/**
	 * Set once by the constructor and used for every load.
	 */
	private ResourceHandler loader;

	public StylesheetLoader(ResourceHandler loader) {
		this.loader = loader;
	}

	@Override
	public final LoadException load(Object e, LoadRequest request) {
		// The context object e reaches the handler unchanged.
		return toResponse(loader.handle(e, toRequest(request)));
	}

	private static HandlerRequest toRequest(LoadRequest request) {
		// Only the URL is carried over from the load request.
		return new HandlerRequest(request.getUrl());
	}

	// A response with a content type other than text/css yields no stylesheet
	private static LoadException toResponse(HandlerResponse response) {
		// A null or empty content type still counts as a stylesheet, so only a present, different
		// type such as text/html takes the null branch.
		if (!Strings.isNullOrEmpty(response.getContentType()) && (Strings.isNullOrEmpty(response.getContentType()) || !"text/css".equals(response.getContentType())))
			return new LoadException(null);
		else
			return new LoadException(response.getContent(), response.getEncoding());

	}
}
