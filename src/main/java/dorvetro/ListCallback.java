package dorvetro;

import java.util.ArrayList;

public interface ListCallback {
	void onLoaded(ArrayList list);
}
