/*
 * Base class for task callbacks whose hooks all do nothing by default; onResult returns false.
 */
package dorvetro;

/**
 * 
 * 回调基类
 *
 */
public abstract class Callback {
	public void onStart() {
		
	}
	
	public boolean onResult(Object...args) {
		return false;
	}
	
	public void onProgress(Object...args) {
		
	}
	
	public void onEnd() {
		
	}
}
