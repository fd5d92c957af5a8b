/*
 * Generic pair of a resource's source path and its loaded object of type T, both public and
 * reassignable.
 */
package com.midenor.words;

public class ResourceInfo<T> {
	public ResourceInfo(String sourcePath, T res) {
		this.ResSourcePath = new String();
		this.ResSourcePath = sourcePath;
		this.Res = res;
	}
	
	public String ResSourcePath;
	public T Res;
}
