package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.FunctionConfig;

/**
 * Receives the loaded function configuration.
 */
public interface FunctionConfigCallback {
	void onFunctionConfig(FunctionConfig config);
}
