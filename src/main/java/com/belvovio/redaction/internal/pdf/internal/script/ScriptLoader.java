package com.belvovio.redaction.internal.pdf.internal.script;

import com.belvovio.redaction.internal.pdf.internal.collections.StringSwitchMap;
import com.belvovio.redaction.internal.pdf.internal.delegates.Action;
import com.belvovio.redaction.internal.pdf.internal.delegates.Callback;
import com.belvovio.redaction.internal.pdf.internal.flags.FlagTables;
import com.belvovio.redaction.internal.pdf.internal.html.BrowsingContext;
import com.belvovio.redaction.internal.pdf.internal.html.EncodingHelper;
import com.belvovio.redaction.internal.pdf.internal.html.Services;
import com.belvovio.redaction.internal.pdf.internal.html.Url;
import com.belvovio.redaction.internal.pdf.internal.html.dom.AttributeHelper;
import com.belvovio.redaction.internal.pdf.internal.html.dom.DomNode;
import com.belvovio.redaction.internal.pdf.internal.html.dom.HtmlDocument;
import com.belvovio.redaction.internal.pdf.internal.html.dom.HtmlNames;
import com.belvovio.redaction.internal.pdf.internal.html.dom.HtmlScriptElement;
import com.belvovio.redaction.internal.pdf.internal.html.dom.css.StyleSheetList;
import com.belvovio.redaction.internal.pdf.internal.html.dom.events.ErrorEvent;
import com.belvovio.redaction.internal.pdf.internal.html.dom.events.Events;
import com.belvovio.redaction.internal.pdf.internal.html.net.RequestMessage;
import com.belvovio.redaction.internal.pdf.internal.html.net.ResponseMessage;
import com.belvovio.redaction.internal.pdf.internal.html.services.UrlService;
import com.belvovio.redaction.internal.pdf.internal.html.utils.EncodedStreamReader;
import com.belvovio.redaction.internal.pdf.internal.parser.Parser;
import com.belvovio.redaction.internal.pdf.internal.system.EngineException;
import com.belvovio.redaction.internal.pdf.internal.system.StringFormatter;
import com.belvovio.redaction.internal.pdf.internal.tasks.Task;
import com.belvovio.redaction.internal.pdf.internal.tasks.TaskFactory;
import com.belvovio.redaction.internal.pdf.internal.tasks.TaskQueue;
import com.belvovio.redaction.internal.pdf.internal.tasks.TaskSource;
import com.belvovio.redaction.internal.pdf.internal.text.TextEncoding;
import com.belvovio.redaction.internal.pdf.internal.threading.ResetEvent;

//TODO:Implement for module type.
public final class ScriptLoader {
    /**
     * The order is load-bearing because the switches below match by index. Indexes 0–15 are the
     * JavaScript MIME types, 16 is "module" and 17 is "classic".
     */
    private static final StringSwitchMap javaScriptMimeTypes = new StringSwitchMap("application/ecmascript",
            "application/javascript", "application/x-ecmascript", "application/x-javascript", "text/ecmascript",
            "text/javascript", "text/javascript1.0", "text/javascript1.1", "text/javascript1.2", "text/javascript1.3",
            "text/javascript1.4", "text/javascript1.5", "text/jscript", "text/livescript", "text/x-ecmascript",
            "text/x-javascript", "module", "classic");


    /**
     * Prepares the script of the given context and runs or schedules it.
     *
     * @param context The context.
     */
    public static void processScript(final ScriptContext context) {
        // Get the script element and its document.
        final HtmlScriptElement element = context.getElement();
        final HtmlDocument host = element.getHostDocument();

        // Ignore if the scripting is disabled.
        if ((element.document.getBrowsingContext().getSecurity() & 0x80) == 128) {
            return;
        }

        // default script type
        final String scriptType = "classic";
        final String scModule = "module";

        // This copies the reference, so every set and clear below changes the element's own flags.
        DomNode.Flags scriptFlags = element.flags;

        // no further processing if already started
        if (scriptFlags.isSet(ScriptFlags.ALREADY_STARTED)) {
            return;
        }

        // Get the parser and the browsing context of its document.
        Parser parseQueues = element.getHostDocument().getParser();
        // Task queue, task factory and services come from the parser's document, which can be a
        // different document from element.document.
        BrowsingContext browsingContext = (BrowsingContext) parseQueues.getDocument().getBrowsingContext();

        // Move the parser-inserted flag to the was-parser-inserted flag.
        if (scriptFlags.isSet(ScriptFlags.PARSER_INSERTED)) {
            // PARSER_INSERTED stays cleared on the early returns before the type check, and
            // ALREADY_STARTED is not set there, so a later call treats the element as not
            // parser-inserted.
            scriptFlags.set(ScriptFlags.WAS_PARSER_INSERTED);
            scriptFlags.clear(ScriptFlags.PARSER_INSERTED);
        } else {
            scriptFlags.clear(ScriptFlags.WAS_PARSER_INSERTED);
        }

        // This is cleared again at the restore step once the type is accepted, so it only survives
        // on the early-return paths.
        if (scriptFlags.isSet(ScriptFlags.WAS_PARSER_INSERTED) && !AttributeHelper.hasAttribute(element, HtmlNames.Attributes.ASYNC)) {
            scriptFlags.set(ScriptFlags.NON_BLOCKING);
        }

        // Get the source text of the script element.
        String sourceText = element.getTextContent();


        // If the source attribute is missing and the source text is null or empty, return.
        if (!AttributeHelper.hasAttribute(element, HtmlNames.Attributes.SRC) && StringFormatter.isNullOrEmpty(sourceText)) {
            return;
        }

        // Compute script resource type
        String script_type;

        // type takes priority over language. For example, language="javascript" with no type
        // becomes "text/javascript" (index 5), which maps to "classic".
        if (StringFormatter.isNullOrEmpty(AttributeHelper.getAttribute(element, HtmlNames.Attributes.TYPE))
                && StringFormatter.isNullOrEmpty(AttributeHelper.getAttribute(element, HtmlNames.Attributes.LANGUAGE))) {
            // Without type and language the script is JavaScript.
            script_type = "text/javascript";
        } else if (!StringFormatter.isNullOrEmpty(AttributeHelper.getAttribute(element, HtmlNames.Attributes.TYPE))) {
            script_type = AttributeHelper.getAttribute(element, HtmlNames.Attributes.TYPE);
        } else {
            script_type = StringFormatter.concat("text/", AttributeHelper.getAttribute(element, HtmlNames.Attributes.LANGUAGE));
        }

        // Map the resource type to the script type; unknown types are not processed.
        switch (javaScriptMimeTypes.indexOf(script_type)) {
            // Only indexes 0–16 are accepted here. A type attribute that is literally "classic"
            // (index 17) falls to default and is not processed.
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
                script_type = scriptType;
                break;
            case 16:
                script_type = scModule;
                break;
            default:
                return;
        }

        // Restore the parser-inserted flag and clear the non-blocking flag.
        if (scriptFlags.isSet(ScriptFlags.WAS_PARSER_INSERTED)) {
            scriptFlags.set(ScriptFlags.PARSER_INSERTED);
            scriptFlags.clear(ScriptFlags.NON_BLOCKING);
        }

        // Mark the script as started.
        scriptFlags.set(ScriptFlags.ALREADY_STARTED);

        // A parser-inserted script must still be in the document of the parser.
        if (scriptFlags.isSet(ScriptFlags.PARSER_INSERTED) && element.document != parseQueues.getDocument()) {
            return;
        }

        // If scripting is disabled, return.
        if ((element.getHostDocument().getBrowsingContext().getSecurity() & 0x80) == 128) {
            return;
        }

        // Get the script's character encoding.
        TextEncoding charset;
        // An unrecognised charset label falls back to the document's input encoding.
        if (AttributeHelper.hasAttribute(element, HtmlNames.Attributes.CHARSET)) {
            charset = EncodingHelper.fromLabel(
                    AttributeHelper.getAttribute(element, HtmlNames.Attributes.CHARSET),
                    element.document.getInputEncoding());
        } else {
            charset = EncodingHelper.fromName(element.document.getInputEncoding());
        }

        // Update the parser state.
        if (scriptFlags.isSet(ScriptFlags.PARSER_INSERTED)) {
            parseQueues.state.set(Parser.States.PARSER_SCRIPT);
        } else {
            parseQueues.state.set(Parser.States.DYNAMIC_SCRIPT);
        }

        // Create a gate that is signalled once the script is ready.
        final ResetEvent gate = new ResetEvent(false);
        TaskQueue taskOp = browsingContext.getTaskQueue();
        TaskFactory taskFactory = browsingContext.getTaskFactory();

        if (AttributeHelper.hasAttribute(element, HtmlNames.Attributes.SRC)) {
            // Get the source URL and check if it is empty.
            final String src = AttributeHelper.getAttribute(element, HtmlNames.Attributes.SRC);

            // A src attribute that is present but empty gives an asynchronous error event, not a
            // fetch. ALREADY_STARTED is already set, so the element is not retried.
            if (StringFormatter.isNullOrEmpty(src)) {
                // Queue a task that fires an error event.
                taskOp.queueTask(new Callback<Object>() {
                    @Override
                    public void invoke(Object o) {
                        element.document.dispatchEvent(Events.create("error"));
                    }
                }, TaskSource.DEFAULT.getValue(), host);
                return;
            }

            // Mark the script as coming from an external file.
            scriptFlags.set(ScriptFlags.FROM_EXTERNAL_FILE);

            final Url absolute_pathurl;

            // A URL that fails to resolve produces an ErrorEvent carrying the exception, queued on
            // the default task source.
            try {
                // Resolve the given url path against the document base URI.
                UrlService rs = Services.getService(UrlService.class, browsingContext);
                absolute_pathurl = rs.getResolver().resolve(
                        element.document.getBaseURI(),
                        src);
            } catch (RuntimeException exp) {
                // Queue a task that fires an error event.
                taskOp.queueTask(new Callback<Object>() {
                    @Override
                    public void invoke(Object o) {
                        host.dispatchEvent(new ErrorEvent(exp));
                    }
                }, TaskSource.DEFAULT.getValue(), host);
                return;
            }

            Task task_run = null;
            // Create the task that fetches and evaluates the resource.
            switch (javaScriptMimeTypes.indexOf(script_type)) {
                // script_type is only "module" or "classic" at this point, so the index is 16 or
                // 17 and task_run is always assigned.
                case 16:
                    task_run = taskFactory.newTask(new Action() {
                        @Override
                        public void run() {
                            context.setLoadResult(fetchExternalScript(element, absolute_pathurl, charset));
                        }
                    });
                    break;
                case 17:
                    task_run = taskFactory.newTask(new Action() {
                        @Override
                        public void run() {
                            context.setLoadResult(fetchExternalScript(element, absolute_pathurl, charset));
                        }
                    });
                    break;
                default:
            }

            // When the task completes, mark the script as ready.
            task_run.continueWith(new Callback() {
                public void onCompleted(Task completed) {
                    // The flag is set before signalling, because every waiter checks
                    // SCRIPT_IS_READY right after waitForSignal returns.
                    scriptFlags.set(ScriptFlags.SCRIPT_IS_READY);
                    gate.signal();
                }

                @Override
                public void invoke(Object o) {
                    // onCompleted is not an override; the callback is reached through invoke.
                    onCompleted((Task) o);
                }
            });

            // Start the task.
            task_run.start();
        } else {
            // Use the document base URI.
            String resBaseUrl = element.document.getBaseURI();
            // Evaluate the inline script, then set readiness.
            switch (javaScriptMimeTypes.indexOf(script_type)) {
                case 16:
                    // Inline code is compiled synchronously on this thread.
                    context.setLoadResult(evaluateScript(browsingContext, sourceText, resBaseUrl));
                    break;
                case 17:
                    context.setLoadResult(evaluateScript(browsingContext, sourceText, resBaseUrl));
                    break;
                default:
            }
            // Set the readiness status of the script.
            scriptFlags.set(ScriptFlags.SCRIPT_IS_READY);
            // The gate is already signalled here, so the waits below return at once for inline
            // scripts.
            gate.signal();
        }

        // Classic external script with defer, without async and parser-inserted,
        // or a parser-inserted module script without async.
        if ("classic".equals(script_type)
                && AttributeHelper.hasAttribute(element, HtmlNames.Attributes.SRC)
                && AttributeHelper.hasAttribute(element, HtmlNames.Attributes.DEFER)
                && !AttributeHelper.hasAttribute(element, HtmlNames.Attributes.ASYNC)
                && scriptFlags.isSet(ScriptFlags.PARSER_INSERTED) ||

                "module".equals(script_type)
                        && !AttributeHelper.hasAttribute(element, HtmlNames.Attributes.ASYNC)
                        && scriptFlags.isSet(ScriptFlags.PARSER_INSERTED)) {

            // Add the script to the parser's deferred scripts.
            parseQueues.getDeferredScripts().enqueue(context);

            // Wait until the script is ready.
            gate.waitForSignal();

            if (scriptFlags.isSet(ScriptFlags.SCRIPT_IS_READY)) {
                scriptFlags.set(ScriptFlags.READY_TO_BE_PARSER_EXECUTED);
            }
        }
        // Classic external script, parser-inserted and without async.
        else if ("classic".equals(script_type)
                && AttributeHelper.hasAttribute(element, HtmlNames.Attributes.SRC)
                && scriptFlags.isSet(ScriptFlags.PARSER_INSERTED)
                && !AttributeHelper.hasAttribute(element, HtmlNames.Attributes.ASYNC)) {

            // This script is not executed here. It is only recorded and marked once ready.
            element.document.pendingParsingBlockingScript = context;

            // Wait until the script is ready.
            gate.waitForSignal();
            if (scriptFlags.isSet(ScriptFlags.SCRIPT_IS_READY)) {
                scriptFlags.set(ScriptFlags.READY_TO_BE_PARSER_EXECUTED);
            }

        }
        // Classic external script without async that is not non-blocking,
        // or a module script without async that is not non-blocking.
        else if ("classic".equals(script_type)
                && AttributeHelper.hasAttribute(element, HtmlNames.Attributes.SRC)
                && !AttributeHelper.hasAttribute(element, HtmlNames.Attributes.ASYNC)
                && !scriptFlags.isSet(ScriptFlags.NON_BLOCKING) ||

                "module".equals(script_type)
                        && !AttributeHelper.hasAttribute(element, HtmlNames.Attributes.ASYNC)
                        && !scriptFlags.isSet(ScriptFlags.NON_BLOCKING)) {

            // Add the script to the end of the scripts that execute in order.
            parseQueues.getInOrderScripts().enqueue(context);

            // This blocks the caller until the fetch continuation signals the gate.
            gate.waitForSignal();

            // If this script is first in the list, run it and all following ready scripts; otherwise mark it as ready.
            if (scriptFlags.isSet(ScriptFlags.SCRIPT_IS_READY)) {
                // The head check is by reference. A ready script that is not at the head is only
                // marked READY, for the head's loop to pick up later.
                if (parseQueues.getInOrderScripts().peek() != context) {
                    scriptFlags.set(ScriptFlags.READY);
                } else {
                    // Each script is executed before it is dequeued, and the loop continues only
                    // while the next head already has READY set.
                    do {
                        ScriptContext current = ((ScriptContext) parseQueues.getInOrderScripts().peek());
                        executeScript(current, parseQueues.getDocument());
                        parseQueues.getInOrderScripts().dequeue();
                    } while (parseQueues.getInOrderScripts().size() != 0 && ((ScriptContext) parseQueues.getInOrderScripts().peek()).getElement().flags.isSet(ScriptFlags.READY));
                }
            }
        }
        // Other classic external scripts and module scripts run as soon as they are ready.
        else if (("classic".equals(script_type) && AttributeHelper.hasAttribute(element, HtmlNames.Attributes.SRC))
                || "module".equals(script_type)) {

            // The script stays in the list while it runs and is removed only after execution.
            parseQueues.getAsapScripts().addItem(context);

            gate.waitForSignal();
            executeScript(context, parseQueues.getDocument());
            parseQueues.getAsapScripts().remove(context);
        }
        // A parser-inserted inline script while style sheets block scripts waits as the pending parsing-blocking script.
        else if (!AttributeHelper.hasAttribute(element, HtmlNames.Attributes.SRC) && scriptFlags.isSet(ScriptFlags.PARSER_INSERTED) && ((StyleSheetList) element.getHostDocument().getStyleSheets()).isBlockingScripts()) {
            element.document.pendingParsingBlockingScript = context;
        } else {
            executeScript(context, parseQueues.getDocument());
        }


    }


    /**
     * Runs a loaded script against host. It reports a missing load result, or a compile error, as
     * an error event on host.
     */
    public static void executeScript(ScriptContext context, HtmlDocument host) {
        // Get the script element.
        final HtmlScriptElement element = context.getElement();

        // Ignore if the scripting is disabled.
        if ((element.document.getBrowsingContext().getSecurity() & 0x80) == 128) {
            return;
        }

        // A parser-inserted script that is not in the given document is not executed.
        if (element.flags.isSet(ScriptFlags.PARSER_INSERTED) && element.document != host) {
            return;
        }

        // Error if no script was loaded.
        if (context.getLoadResult() == null) {
            // fetchExternalScript returns null for a non-successful response, so such a fetch ends
            // up here.
            host.dispatchEvent(Events.create("error"));
            return;
        }

        // Error if the evaluation of the script failed.
        if (context.getLoadResult().getError() != null) {
            // The error was set by evaluateScript when compilation threw.
            host.dispatchEvent(Events.fromError(context.getLoadResult().getError()));
            return;
        }

        // If the script is from an external file or is a module script,
        // increment the document's ignore-destructive-writes counter.
        HtmlDocument doc = null;
        // Kind 2 is the module kind. The same condition controls the load event at the end.
        if (element.flags.isSet(ScriptFlags.FROM_EXTERNAL_FILE)
                || context.getLoadResult().getKind() == 2) {
            doc = host;
            doc.ignoreDestructiveWritesCounter++;
        }

        // Let old script be the value of document's currently executing script.
        ScriptContext old_script = host.currentScript;

        // Run classic scripts; module scripts are not supported.
        switch (context.getLoadResult().getKind()) {
            case 1:
                host.currentScript = context;
                // Reached only when the load result has no error, so the compiled result is
                // present.
                runLoadedScript(context.getLoadResult(), (BrowsingContext) element.getHostDocument().getBrowsingContext());
                break;
            case 2:
                throw new EngineException("module script type is not implemented");
            default:
        }
        // Set document's currently executing script to old script.
        host.currentScript = old_script;

        // Decrement the counter again if it was incremented.
        if (doc != null) {
            doc.ignoreDestructiveWritesCounter--;
        }

        // If the script is from an external file or is a module script, fire a load event at the element.
        if (element.flags.isSet(ScriptFlags.FROM_EXTERNAL_FILE)
                || context.getLoadResult().getKind() == 2) {
            element.dispatchEvent(Events.create("load"));
        }
    }


    /**
     * Never throws for compile failures; the exception is wrapped as an EngineException with its
     * message and cause, and the result is left unset. Results built here always have kind 1, so
     * executeScript runs them as classic scripts whatever the element's type.
     */
    public static ScriptLoadResult evaluateScript(BrowsingContext context, String code, String baseaddress) {
        ScriptLoadResult outCome = new ScriptLoadResult();
        // Consider the script as classic.
        outCome.setKind(1);
        // Set the code as source
        outCome.setSource(code);
        // Set the baseUrl
        outCome.setBaseUrl(baseaddress);
        try {
            outCome.setResult(
                    context.getScriptEngine().compile(code, context));
        } catch (RuntimeException ex) {
            outCome.setError(
                    new EngineException(ex.getMessage(), ex));
        }

        return outCome;
    }

    /**
     * The response charset from Content-Type wins over the given encoding. The base URL of the
     * result is the resolved script URL, not the document's base URI.
     */
    private static ScriptLoadResult fetchExternalScript(HtmlScriptElement element, Url source, TextEncoding Charset) {
        // Get the browsing context of the element's document.
        BrowsingContext context = (BrowsingContext) element.getHostDocument().getBrowsingContext();

        // Create a request for the external resource.
        RequestMessage req = new RequestMessage(source);
        try {

            // Send the request.
            ResponseMessage doc = context.getNetwork().send(req);

            // Only a successful response is evaluated.
            try {
                // A non-successful response gives null, not a result with an error.
                if (doc.isSuccess()) {
                    // Use the charset of the response, or the given encoding as fallback.
                    TextEncoding charCode = EncodingHelper.fromCharSet(
                            doc.getHeaders().getContentType().getCharSet(),
                            Charset);

                    // Read the content of the response as text.
                    EncodedStreamReader fileReader = new EncodedStreamReader(doc.getContent().readAsStream(), charCode);

                    // Disposal runs in reverse order of creation: reader, then response, then
                    // request.
                    try {
                        // Return the result of the evaluation of the code.
                        return evaluateScript(context, fileReader.readToEnd(), source.getHref());
                    } finally {
                        if (fileReader != null) {
                            fileReader.dispose();
                        }
                    }
                } else {
                    return null;
                }
            } finally {
                if (doc != null) {
                    doc.dispose();
                }
            }
        } finally {
            if (req != null) {
                req.dispose();
            }
        }
    }

    /**
     * Exceptions thrown while executing are dispatched at the browsing context's event target
     * instead of propagating.
     */
    public static void runLoadedScript(ScriptLoadResult loadedScript, BrowsingContext context) {
        // Ignore if the scripting is disabled.
        if ((context.getSecurity() & 0x80) == 128) {
            return;
        }

        try {
            // Execute loaded script.
            context.getScriptEngine().execute(loadedScript.getResult(), context);
        } catch (RuntimeException ex) {
            // Report error.
            context.getEventTarget().dispatchEvent(
                    Events.fromException(ex));
        }
    }


    /**
     * Script-processing states kept in the element's flags.
     */
    public static class ScriptFlags extends DomNode.Flags {

        /**
         * Set once the processing of the script has started.
         */
        public static final int ALREADY_STARTED;

        /**
         * Set if the script was parser-inserted when its processing started.
         */
        public static final int WAS_PARSER_INSERTED;

        /**
         * Set if the script is inserted by the parser.
         */
        public static final int PARSER_INSERTED;
        /**
         * Set if the script does not block the parser.
         */
        public static final int NON_BLOCKING;
        /**
         * Set when src is non-empty. It drives the ignore-destructive-writes counter and the load
         * event in executeScript.
         */
        public static final int FROM_EXTERNAL_FILE;
        /**
         * Set on deferred and parsing-blocking scripts once SCRIPT_IS_READY is seen after the
         * wait.
         */
        public static final int READY_TO_BE_PARSER_EXECUTED;
        /**
         * Set once the load result is in place, always before the gate is signalled.
         */
        public static final int SCRIPT_IS_READY;
        /**
         * Marks an in-order script that is ready but not at the head of the queue.
         */
        public static final int READY;
        private static final FlagTables.Table flagTable;

        static {
            // Names are registered on a table built from the base DomNode flags.
            FlagTables.Table sqbuilder = new FlagTables.Table(new DomNode.Flags());
            ALREADY_STARTED = sqbuilder.register("ALREADY_STARTED");
            PARSER_INSERTED = sqbuilder.register("PARSER_INSERTED");
            WAS_PARSER_INSERTED = sqbuilder.register("WAS_PARSER_INSERTED");
            NON_BLOCKING = sqbuilder.register("NON_BLOCKING");
            READY_TO_BE_PARSER_EXECUTED = sqbuilder.register("READY_TO_BE_PARSER_EXECUTED");
            FROM_EXTERNAL_FILE = sqbuilder.register("FROM_EXTERNAL_FILE");
            SCRIPT_IS_READY = sqbuilder.register("SCRIPT_IS_READY");
            READY = sqbuilder.register("READY");
            flagTable = sqbuilder;
        }

        @Override
        protected FlagTables.Table getFlags() {
            return flagTable;
        }
    }


}
