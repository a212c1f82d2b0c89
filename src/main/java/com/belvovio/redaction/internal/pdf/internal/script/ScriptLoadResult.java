/*
 * Holds the outcome of compiling one script: the compiled result, or the error raised instead,
 * along with its source text, base URL and a kind code. The evaluator fills in every field, and
 * the executor reads the error first and runs the result only when no error is set.
 */
package com.belvovio.redaction.internal.pdf.internal.script;

import com.belvovio.redaction.internal.pdf.internal.scripting.CompiledScript;
import com.belvovio.redaction.internal.pdf.internal.system.EngineException;

public class ScriptLoadResult {

    private String baseUrl;
    private EngineException error;
    private CompiledScript result;
    private String source;
    /**
     * Kind code: the evaluator always sets 1, which the executor runs, while 2 makes the executor
     * throw.
     */
    private int kind;

    /**
     * Sets the base URL of the script.
     */
    public final void setBaseUrl(String value) {
        baseUrl = value;
    }

    /**
     * The error raised while evaluating the script.
     */
    public final EngineException getError() {
        return error;
    }

    /**
     * The error raised while evaluating the script.
     */
    public final void setError(EngineException value) {
        error = value;
    }

    public final CompiledScript getResult() {
        return result;
    }

    public final void setResult(CompiledScript value) {
        result = value;
    }

    public final void setSource(String value) {
        source = value;
    }

    public final int getKind() {
        return kind;
    }

    public final void setKind(int value) {
        kind = value;
    }
}
