package util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;
import java.util.StringTokenizer;

import org.apache.regexp.RE;

/**
* This is a class of static methods that make it easy to
* read in a file, parse a token, and replace that token with
* some other token(s)
*/
public class FRW{

    /**
     * All state is static, so every FRW instance shares one file and one text; the instance
     * setters change it for everyone.
     */
    public static String filename = null; //file that is read in
    public static String backext = ".bak";
    public static String myfile = null; //this is the string that gets written out when writeFile is called

    //blank lines are stored as this marker, because the StringTokenizer used
    //to split the text skips empty lines; writeFile turns it back into a blank line
    public static String LINE_PLACEHOLDER = "#_____INTEERNAL_NEWLINE________";

    public static String NEW_LINE = System.getProperty("line.separator");

    public static String COMMENT = "#";//comment style
    public static String END_COMMENT = "";
    public static String DOBAK = "1"; //0 = 'no backup' 1 = 'make a backup'


    public void setComment(String cmnt){
        COMMENT = cmnt;
    }

    public void setEndComment(String endcmnt){
        END_COMMENT = endcmnt;
    }
    public void setBackext(String bkxt){
        backext = bkxt;
    }
    public void setDobak(String dbk){
        DOBAK = dbk;
    }


    public static void main(String args[]){
	String filename = args[0];
	String token = args[1];
	String retoken = args[2];

	new FRW(filename);
	String txt = getText();

	boolean add = false;
	// A fourth argument of "1" appends retoken when no line matches.
	if(args.length > 3 && args[3] != null){
	    if(args[3].equals("1")){
		add = true;
	    }
	}

	String newtext = findAndReplaceString(txt,token,retoken,add);

	setText(newtext);

	if(!writeFile(true)) System.exit(1);

    }



	public static boolean writeFile(){
	    if(DOBAK != null && DOBAK.equals("1")){
		System.out.println("FRW: Writing File with backup ...");
		return writeFile(true);
	    }
	    else {
		System.out.println("FRW: Writing File ...");
		return writeFile(false);
	    }

	}


	/**
	 * Write out the way the file should be modified
	 */
	public static boolean writeFile( boolean backup) {
	    boolean status = true;
	    // openFile leaves no text when the read failed; writing would wipe or truncate the file
	    if(myfile == null) return false;
	    FileWriter fh_out = null;
		try {

		    //First get the file, write out the copy to .bak
		    if(backup){
			File f = new File(filename);
			// A failed rename stops the write, so the file is never overwritten without its backup.
			if(f.exists() && !f.renameTo( new File(filename + backext)))
			    throw new IOException("couldn't rename " + filename + " to " + filename + backext);
		    }

		    fh_out = new FileWriter(new File(filename));

		    // StringTokenizer treats every character of NEW_LINE as a delimiter and drops empty
		    // tokens, so blank lines only survive as LINE_PLACEHOLDER. Text passed through setText
		    // without placeholders loses its blank lines here.
		    StringTokenizer st = new StringTokenizer(myfile,NEW_LINE);
		    while (st.hasMoreTokens()) {
			String xline = st.nextToken();
			String line = null;
			if(xline.equals(LINE_PLACEHOLDER)){
			    line = "";					
			}
			else {
			    line = xline;
			}

			line += NEW_LINE;
			fh_out.write(line,0,line.length());
		    }

		    fh_out.close();

		} catch (IOException ioe) {
		    System.out.println("caught IO Exception: " + ioe);
		    status = false;
		} finally {
		    try {
			if(fh_out != null) fh_out.close();
		    } catch (IOException ioe) {
		    }
		}
		return status;
	}

    /**
     * Constructor takes the filename that is read.
     */
    public FRW(String file){
        openFile(file);
    }
    public FRW(){
    }

    /**
     * Open the file named by the parameter and
     * read its text into myfile.
     */
    public void openFile(String file) {
        StringBuffer contents = new StringBuffer();

        BufferedReader input = null;

	// A missing or unreadable file leaves myfile null, so writeFile refuses to write it.
	filename = file;  //set the filename that will be modified

        try {
            input =  new BufferedReader( new FileReader(new File(file)));
            if (input!= null)  {
                String line = null;
                while (( line = input.readLine()) != null){
		    //this turns blank lines into a placeholder
		    if(line.trim().equals("") || line.length() == 0){
			line = LINE_PLACEHOLDER;
		    }



		    //add the line + newline to the buffer
                    contents.append(   line  + NEW_LINE );
                }
            }
        }

        catch (FileNotFoundException ex) {
            ex.printStackTrace();
            contents = null;
        }

        catch (IOException ex){
            ex.printStackTrace();
            contents = null;
        }

        finally {
            try {
                if (input!= null) input.close();
            }
            catch (IOException ex){
                ex.printStackTrace();
            }
        }

	myfile = (contents == null) ? null : contents.toString();
    }


    public static String getText(){
	return myfile;
    }

    public static void setText(String txt){
	myfile = txt;
    }

    /**Programatically replace a string in a file!*/
    public static String findAndReplaceString(String s, String token, String retoken, boolean add){
	// Null input or null patterns return s unchanged; an empty s yields "" and, with add set, just
	// the appended retoken.
	if(s == null || token == null || retoken == null) return s;
	boolean found = false;
	String ret = "";
	System.out.println("search: "+token+" | matched:"+retoken);
	// The token is compiled as a regular expression and matched anywhere in the line, so
	// characters such as "." match any character and a partial match is enough to replace the
	// whole line.
	RE re = new RE(token);
	String timestamp = new Date().toString();
	StringTokenizer st = new StringTokenizer(s,NEW_LINE);
	while (st.hasMoreTokens()) {
	    String line = st.nextToken();

	    if(re.match(line)){
		found = true;
		// Each matched line is replaced by three comment lines plus retoken, keeping the original
		// text commented out. Every match in one call gets the same timestamp.
		ret += COMMENT + " modified by Installer on "+ timestamp + " " + END_COMMENT + NEW_LINE;
		ret += COMMENT + " following line is the original value "+ END_COMMENT + NEW_LINE;
		ret += COMMENT + " " + line + END_COMMENT + " " + NEW_LINE;
		ret += retoken + NEW_LINE;//ret line -- nothing is leftover
		System.err.println("start:"+line);
		System.err.println("result: "+retoken);
	    } else {
		ret += line + NEW_LINE;
	    }
	}
	// The text is appended only when no line matched and add is set. It is preceded by an extra
	// NEW_LINE, which the tokenizer drops again on write.
	if((found == false) && (add == true)){//put new text at end
	    ret += NEW_LINE+retoken+NEW_LINE;
	}

	return ret;
    }



}
