/*
 * Builds a paged article-list request that puts the user id, page size and page offset into the
 * query string with method code 1. The reply is parsed into a paged list of Article items.
 */
package com.talsarel.school.h.article;

import com.talsarel.school.entitys.Article;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.PagedListResponse;

import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class ArticleListRequest extends BaseHttpRequest {
    public ArticleListRequest(String userId, int pageSize, int pageOffset) {
        setMethod(1);
        setAbsoluteURI(ApiConfig.articleListUrl + "?id=" + userId
                + "&pageSize=" + pageSize + "&pageOffset=" + pageOffset);
    }

    @Override
    public BaseHttpResponse createResponse() {
        return new PagedListResponse<>(Article.class);
    }
}
