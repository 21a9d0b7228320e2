package util;

/**simple class the FindAndReplace Task can take in as a list of nested ant elements!*/
public class findAndReplaceString {

    /**
     * Used as a regular expression; the empty default matches every line, so an element without a
     * token replaces every line in the file.
     */
    private String token = "";//search
    private String retoken = "";  //replace all lines matching token with this text
    /**
     * The text is added only when no line matched.
     */
    private boolean addnew = false; //if given token doesn't exist already in given file, add text to end of file

    public void setToken(String token){
	this.token = token;
    }
    public String getToken(){
	return token;
    }
    public void setRetoken(String retoken){
	this.retoken = retoken;
    }
    public String getRetoken(){
	return retoken;
    }
    public void setAddnew(boolean addnew){
	this.addnew = addnew;
    }
    public boolean getAddnew(){
	return addnew;
    }

    public String toString(){
	return ("token:"+token+" retoken:"+retoken+" addnew:"+addnew);
    }
}
