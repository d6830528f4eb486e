/*
 * Unchecked exception for control failures that can carry an integer error code, which stays 0
 * when none is given.
 */
package com.priravan.adssdk.control;

class ControlException extends RuntimeException {
    
    int errorCode;
    
    ControlException(String msg){
        super(msg);
    }
    
    ControlException(String msg, int code){
        super(msg);
        this.errorCode = code;
    }
}
