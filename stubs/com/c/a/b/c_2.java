package com.c.a.b;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Universal Image Loader's display options under their shrunk names: a_2 is the builder, a()
 * caches in memory, b() on disk and c() builds.
 */
public final class c_2 {
	final DisplayImageOptions options;

	c_2(DisplayImageOptions options) {
		this.options = options;
	}

	public static final class a_2 {
		private final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

		public a_2 a() {
			builder.cacheInMemory(true);
			return this;
		}

		public a_2 b() {
			builder.cacheOnDisk(true);
			return this;
		}

		public c_2 c() {
			return new c_2(builder.build());
		}
	}
}
