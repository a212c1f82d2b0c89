/*
 * Event whose broadcaster handler passes each handle call on to every handler in the inherited
 * invocationList, in iteration order.
 */
package com.belvovio.redaction.integration;

import java.util.Iterator;

final class MetadataHandlerChain extends com.belvovio.redaction.internal.c.a.ms.lang.Event<MetadataItemHandler>{
	final MetadataItemHandler broadcaster = new MetadataItemHandler() {
        	@Override
        	public void handle(MetadataNode sender, MetadataItem item) {
        		for (Iterator iterator = MetadataHandlerChain.this.invocationList.iterator(); iterator.hasNext();) {
        			MetadataItemHandler handler = (MetadataItemHandler) iterator.next();
        			// A handler that throws ends the loop, so the handlers after it do not run.
        			handler.handle(sender, item);
        		}
        	}
    };
}
