/*
 * Download request that carries a local path: the constructor stores the path and absolute URL,
 * and createResponse passes that path to each new FileResponse, which decides where the body goes.
 */
package com.talsarel.school.net.socket;

import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class FileRequest extends BaseHttpRequest {
	
	private String filePath;
	
    /**
     * 文件下载请求
     *
     * @param absUrl       　文件绝对地址
     * @param path         本地存储路径
     */
	public FileRequest(String absUrl, String path) {
		this.filePath = path;
		
		setAbsoluteURI(absUrl);
		setMethod(1);
	}
	
	@Override
	public BaseHttpResponse createResponse() {
		return new FileResponse(filePath);
	}
}
