/*
 * Holds the outcome of an operation as a type, an optional cause, a free-text description and
 * attached data. The static factories build one for each type, and NONE stands for success.
 * Callbacks test the result with isOccurred or isNone, and read the cause through getOriginal,
 * which never returns null.
 */
package com.syvitia.sdk.error;

public class IGGError {
    
    /** Error type */
    public static enum Type {
        /** no error */
        NONE,
        /** system error */
        SYSTEM,
        /** error from remote service */
        REMOTE,
        /** behavior violates business rules */
        BUSINESS
    }
    
    protected Type              type;       // error type
    protected Exception  original;   // original exception
    public String     addtionalDescription; // addtional description
    public Object               userData;   // attachment data
    
    /**
     * Shortcut form that leaves both the cause and the attached data null.
     */
    public static IGGError errorWithDescription(Type type,String description){
    	return IGGError.errorWithDescription(type, null, description, null);
    }

    
    // Some shortcut methods to recognize error type 
    public static IGGError errorWithDescription(Type type,Exception original,String addtionalDescription,Object userData){
        // The constructor sets only the type and the cause, so the description and the data are
        // filled in afterwards.
        IGGError error = new IGGError(type,original);
        error.addtionalDescription = addtionalDescription;
        error.userData = userData;
        
        return error;
    }
    
    /**
     * Success value, the only type for which isOccurred returns false.
     */
    public static IGGError NoneError(){
        return new IGGError(IGGError.Type.NONE,null);
    }
    
    public static IGGError systemError(Exception original){
        return new IGGError(IGGError.Type.SYSTEM,original);
    }
    
    public static IGGError systemError(Exception original,String addtionalDescription) {
        return IGGError.errorWithDescription(IGGError.Type.SYSTEM, original, addtionalDescription, null);
    }
    
    public static IGGError systemError(Exception original,String addtionalDescription,Object userData){
        return IGGError.errorWithDescription(IGGError.Type.SYSTEM, original, addtionalDescription, userData);
    }
    
    public static IGGError remoteError(Exception original){
        return new IGGError(IGGError.Type.REMOTE,original);
    }
    
    public static IGGError remoteError(Exception original,String addtionalDescription){
        return IGGError.errorWithDescription(IGGError.Type.REMOTE, original, addtionalDescription, null);
    }
    
    public static IGGError remoteError(Exception original,String addtionalDescription,Object userData){
        return IGGError.errorWithDescription(IGGError.Type.REMOTE, original, addtionalDescription, userData);
    }
    
    public static IGGError businessError(Exception original){
        return new IGGError(IGGError.Type.BUSINESS,original);
    }
    
    public static IGGError businessError(Exception original,String addtionalDescription){
        return IGGError.errorWithDescription(IGGError.Type.BUSINESS, original, addtionalDescription, null);
    }
    
    public static IGGError businessError(Exception original,String addtionalDescription,Object userData){
        return IGGError.errorWithDescription(IGGError.Type.BUSINESS, original, addtionalDescription, userData);
    }
    
    // Main Initializer
    public IGGError(Type type,Exception original){
        this.type = type;
        this.original = original;
    }
    
    // no error happened
    public boolean isNone(){
        return type == Type.NONE;
    }
    
    // is error occurred
    public boolean isOccurred(){
        // Any type other than NONE counts as an error, including SYSTEM, REMOTE and BUSINESS.
        return type != Type.NONE;
    }
    
    public Type getType() {
		return type;
	}
    
    public Exception getOriginal() {
		// A missing cause is replaced by a blank Exception and kept, so later calls return that
		// same object, and getMessage gives null instead of a call on a null reference failing.
		if(this.original == null){
			this.original = new Exception();
		}
		return original;
	}

}
