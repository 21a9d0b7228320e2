/*
 * Exercises FRW, which comments out each line matching a token and puts a replacement line after
 * it, through its command line, its static Java calls and the string-level findAndReplaceString.
 * FRW keeps its settings and text in static fields, so they are reset before every test and each
 * test edits a fresh file from a temporary folder.
 */
package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FRWTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The comment markers and backup settings are static, so a value one test changes, such as
     * backext set to .orig, would otherwise carry over into the next test.
     */
    @Before
    public void resetSharedState() {
	FRW.COMMENT = "#";
	FRW.END_COMMENT = "";
	FRW.DOBAK = "1";
	FRW.backext = ".bak";
    }

    private File write(String name, String text) throws IOException {
	File f = tmp.newFile(name);
	Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
	return f;
    }

    private static String read(File f) throws IOException {
	return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void commandLineCommentsOutMatchingLineAndKeepsBackup() throws IOException {
	File f = write("app.properties", "app.name=demo\n\nserver.port=8080\n");
	FRW.main(new String[] {f.getPath(), "server.port", "server.port=9090"});

	List<String> out = Files.readAllLines(f.toPath());
	// The port line matches, so the 2 untouched lines, 3 comment lines and the replacement give 6
	// lines.
	assertEquals(6, out.size());
	assertEquals("app.name=demo", out.get(0));
	assertEquals("", out.get(1));
	assertTrue(out.get(2).startsWith("# modified by Installer on "));
	assertEquals("# following line is the original value ", out.get(3));
	assertEquals("# server.port=8080 ", out.get(4));
	assertEquals("server.port=9090", out.get(5));
	assertEquals("app.name=demo\n\nserver.port=8080\n", read(new File(f.getPath() + ".bak")));

	// No line holds cache.size, and the fourth argument 1 makes the replacement get appended as
	// the last line.
	FRW.main(new String[] {f.getPath(), "cache.size", "cache.size=64", "1"});
	out = Files.readAllLines(f.toPath());
	assertEquals(7, out.size());
	assertEquals("cache.size=64", out.get(6));
    }

    @Test
    public void javaCallsWriteBackupUnderBackext() throws IOException {
	File f = write("conf.txt", "mode=old\n");
	FRW frw = new FRW(f.getPath());
	frw.setBackext(".orig");
	FRW.setText(FRW.findAndReplaceString(FRW.getText(), "mode", "mode=new", false));
	assertTrue(FRW.writeFile(true));

	assertTrue(read(f).endsWith("\nmode=new\n"));
	assertEquals("mode=old\n", read(new File(f.getPath() + ".orig")));
	assertFalse(new File(f.getPath() + ".bak").exists());
    }

    @Test
    public void findAndReplaceStringRules() {
	String nl = FRW.NEW_LINE;
	String s = "a=1" + nl + "xkey=2" + nl;

	// a regular expression, matched anywhere in the line; the whole line is replaced
	String[] l = FRW.findAndReplaceString(s, "k.y", "key=3", false).split(nl);
	// k.y is a regular expression that matches inside xkey=2, and split drops trailing empty
	// strings, so the 5 parts are a=1, the two header lines, the commented original and key=3.
	assertEquals(5, l.length);
	assertEquals("a=1", l[0]);
	assertEquals("# xkey=2 ", l[3]);
	assertEquals("key=3", l[4]);

	// add appends only when no line matched
	assertTrue(FRW.findAndReplaceString(s, "a=1", "a=2", true).endsWith("xkey=2" + nl));
	// No line matches b=, so the replacement goes after an extra newline; with add false the same
	// call returns s unchanged.
	assertEquals(s + nl + "b=1" + nl, FRW.findAndReplaceString(s, "b=", "b=1", true));
	assertEquals(s, FRW.findAndReplaceString(s, "b=", "b=1", false));

	// null input or patterns return s unchanged
	assertNull(FRW.findAndReplaceString(null, "a", "b", true));
	assertSame(s, FRW.findAndReplaceString(s, null, "b", true));
	assertSame(s, FRW.findAndReplaceString(s, "a", null, true));
    }
}
