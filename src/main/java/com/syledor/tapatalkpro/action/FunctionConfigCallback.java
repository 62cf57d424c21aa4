package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.FunctionConfig;

/**
 * Receives the loaded function configuration.
 */
public interface FunctionConfigCallback {
	/** Hands the config on to {@link #onFunctionConfigLoaded}, the name the welcome screen overrides. */
	default void onFunctionConfig(FunctionConfig config) {
		onFunctionConfigLoaded(config);
	}

	/** The loaded config, for a callback written under this name. */
	default void onFunctionConfigLoaded(FunctionConfig config) {
	}
}
