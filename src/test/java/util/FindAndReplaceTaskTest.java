/*
 * Runs FindAndReplaceTask inside a real Ant project built from a generated build file, so
 * attributes, nested elements and failures are checked the way Ant parses them. One test checks
 * that two nested findAndReplaceString elements are applied in order with XML comment markers. The
 * other checks that a missing filename, or a file that does not exist, ends the build with a
 * BuildException.
 */
package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FindAndReplaceTaskTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Runs the given fr element with real Ant, from a build file as a user writes it. */
    private void runAnt(String fr) throws IOException {
	File build = tmp.newFile();
	// Markup inside attribute values has to be escaped, so &lt; stands for <.
	String xml = "<project name=\"t\" default=\"run\"><target name=\"run\">"
	    + "<taskdef name=\"fr\" classname=\"util.FindAndReplaceTask\"/>" + fr + "</target></project>";
	Files.write(build.toPath(), xml.getBytes(StandardCharsets.UTF_8));
	Project project = new Project();
	project.init();
	ProjectHelper.configureProject(project, build);
	project.executeTarget("run");
    }

    @Test
    public void taskAppliesNestedStringsInOrder() throws IOException {
	File f = tmp.newFile("web.xml");
	Files.write(f.toPath(), "<mode>old</mode>\n".getBytes(StandardCharsets.UTF_8));
	runAnt("<fr filename=\"" + f.getPath() + "\" comment=\"&lt;!--\" endcomment=\" --&gt;\" dobackup=\"false\">"
	    + "<findAndReplaceString token=\"mode\" retoken=\"&lt;mode&gt;new&lt;/mode&gt;\"/>"
	    + "<findAndReplaceString token=\"debug\" retoken=\"&lt;debug/&gt;\" addnew=\"true\"/></fr>");

	List<String> out = Files.readAllLines(f.toPath());
	// The first element turns one line into 4, and the second appends the debug line because
	// addnew is true and no line matched debug.
	assertEquals(5, out.size());
	assertTrue(out.get(0).startsWith("<!-- modified by Installer on "));
	assertTrue(out.get(0).endsWith(" -->"));
	// The note ends in a space and endcomment starts with one, which gives two spaces before -->.
	assertEquals("<!-- following line is the original value  -->", out.get(1));
	assertEquals("<!-- <mode>old</mode> --> ", out.get(2));
	assertEquals("<mode>new</mode>", out.get(3));
	assertEquals("<debug/>", out.get(4));
	assertFalse(new File(f.getPath() + ".bak").exists());
    }

    @Test
    public void taskWithoutFilenameOrFileFails() throws IOException {
	try {
	    runAnt("<fr><findAndReplaceString token=\"a\" retoken=\"b\"/></fr>");
	    fail("no BuildException");
	} catch (BuildException e) {
	    assertTrue(e.getMessage(), e.getMessage().contains("filename"));
	}
	File missing = new File(tmp.getRoot(), "missing.properties");
	try {
	    runAnt("<fr filename=\"" + missing.getPath() + "\"><findAndReplaceString token=\"a\" retoken=\"b\"/></fr>");
	    fail("no BuildException");
	} catch (BuildException e) {
	    assertFalse(missing.exists());
	}
    }
}
