package util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
* This is the Task for my ant build file
* It makes it easier to use the class
*
* Example
    <target name="nmnd" description="Find and Replace All">
          <taskdef name="fr"
             classname="util.FindAndReplaceTask"
    />
      <fr filename="${loc}/${file}" dobackup="true" comment="#" endcomment=" ">
          <findAndReplaceString token="Configuration=old" retoken="Configuration=multi"  />
          <findAndReplaceString token="some.property" retoken="some.property=value" addnew="true"  />
          <findAndReplaceString token="other.property" retoken=" "  />
      </fr>
    </target>
*/
public class FindAndReplaceTask extends Task {

    private boolean dobackup = true;
    private String filename = null;
    private String backext = ".bak";
    private String COMMENT = "";
    private String END_COMMENT = "";
    private List strings = new ArrayList();  //findAndReplace Strings

    public FindAndReplaceTask(){}

    public void setFilename(String filename){
	this.filename = filename;
    }
    public String getFilename(){
	return filename;
    }
    public void setComment(String comment){
	this.COMMENT = comment;
    }
    public String getComment(){
	return COMMENT;
    }
    public void setEndcomment(String end_comment){
	this.END_COMMENT = end_comment;
    }
    public String getEndcomment(){
	return END_COMMENT;
    }
    public void setDobackup(boolean dobackup){
	this.dobackup = dobackup;
    }
    public boolean getDobackup(){
	return dobackup;
    }

    /**Adds a nested findAndReplaceString element.*/
    public void addFindAndReplaceString(findAndReplaceString f){
	strings.add(f);
    }  


    public void validate()
    {
	if(filename == null) throw new BuildException("filename attribute is required");
    }

    public void add(findAndReplaceString frs){
	strings.add(frs);
    }

    public void execute() throws BuildException {
	validate(); 

	FRW frw = new FRW();
	frw.setComment(COMMENT); 
	frw.setEndComment(END_COMMENT); 
	frw.setBackext(backext); 
	if(dobackup) frw.setDobak("1"); else frw.setDobak("0");

	frw.openFile(getFilename());
	// The text stays in FRW's shared static field, so this task must not run concurrently with
	// another use of FRW.
	String txt = frw.getText(); //file has been read in, manipulate
	
	//iterate through:
	//operate on txt
	//set str
	//exec write file
	for (Iterator i = strings.iterator(); i.hasNext();) {
	    findAndReplaceString frs = (findAndReplaceString)i.next();
	    txt = frw.findAndReplaceString( txt, frs.getToken(), frs.getRetoken(), frs.getAddnew() );
	}

	frw.setText(txt);

	// The no-argument writeFile chooses the backup from the dobak value set above.
	// A read error in openFile leaves no text, so writeFile fails too and so does the build.
	if(!frw.writeFile()) throw new BuildException("couldn't re-write file");

    }
}
