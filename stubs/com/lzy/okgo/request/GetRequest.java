// Stand-in for OkGo 2.x's GetRequest (com.lzy.okgo), which no registry here serves: a tagged GET.
package com.lzy.okgo.request;

import okhttp3.Request;

public class GetRequest extends BaseRequest<GetRequest> {

    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected Request generateRequest() {
        return new Request.Builder().url(url).get().tag(tag).build();
    }
}
