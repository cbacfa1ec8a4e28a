package androidx.lifecycle;

import java.util.HashMap;
import java.util.Map;

public class MethodCallsLogger {
	private Map<String, Integer> mCalledMethods = new HashMap<>();

	// Approve the call if we didn't call the method yet.
	public boolean approveCall(String name, int type) {
		Integer nullableMask = mCalledMethods.get(name);
		int mask = nullableMask != null ? nullableMask : 0;
		// Each type bit is approved once per name: types 1, 2, 1 yield true, true, false.
		boolean wasCalled = (mask & type) != 0;
		mCalledMethods.put(name, mask | type);
		return !wasCalled;
	}
}
