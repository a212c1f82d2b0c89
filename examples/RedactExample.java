import com.belvovio.redaction.Redactor;
import com.belvovio.redaction.RedactorChangeLog;
import com.belvovio.redaction.RedactorLogEntry;
import com.belvovio.redaction.options.SaveOptions;
import com.belvovio.redaction.redactions.ExactPhraseRedaction;
import com.belvovio.redaction.redactions.ReplacementOptions;

/**
 * Redacts one phrase in a document and saves the result beside it, in the document's own format.
 * Usage: RedactExample <document> <phrase> [replacement]
 */
public class RedactExample {
    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("Usage: RedactExample <document> <phrase> [replacement]");
            System.exit(2);
        }
        String replacement = args.length > 2 ? args[2] : "[redacted]";
        try (Redactor redactor = new Redactor(args[0])) {
            RedactorChangeLog log = redactor.apply(
                    new ExactPhraseRedaction(args[1], new ReplacementOptions(replacement)));
            for (RedactorLogEntry entry : log.getRedactionLog()) {
                System.out.println(entry.getRedaction() + ": " + entry.getResult().getStatus());
            }
            SaveOptions saveOptions = new SaveOptions();
            saveOptions.setRasterizeToPDF(false);
            saveOptions.setAddSuffix(true);
            System.out.println("Saved to " + redactor.save(saveOptions));
        }
    }
}
