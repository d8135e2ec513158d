/*
 * Turns the catalogue and search replies into CategoryList and SearchResult objects, and builds
 * the search request body. Both parsers start from an empty result and fill it in place, so a
 * reply that fails part way returns what was read before the error, which is logged. parseProducts
 * is the shared reader of one product array and appends to the list it is given.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Product lists: the brand groups of app/product/getAll,
 * {"timestamp":long,"brandList":[{"id","name","description","productList":[product]}]},
 * and the search pages of app/product/search, {"pageInfo":{...},"productList":[product]},
 * where a product is {"id":int,"name":str,"icon":str,"price":long (fen)}.
 */
public class ProductParser {
    public ProductParser() {}

    /**
     * Builds, e.g., {"keyword":"mate","page":2}.
     */
    public static String buildSearchJson(String keyword, int page) {
        // JSONObject.quote escapes quotes and backslashes and adds the surrounding double quotes,
        // so a keyword such as a"b stays valid JSON.
        return "{\"keyword\":" + JSONObject.quote(keyword) + ",\"page\":" + page + "}";
    }

    public static SearchResult emptySearchResult() {
        SearchResult result = new SearchResult();
        // The list is set here so callers can add to or iterate getProducts without a null check,
        // even after a failed parse.
        result.setProducts(new ArrayList<ProductItem>());
        return result;
    }

    /**
     * Always returns a result; a parse error leaves the products read so far.
     */
    public static SearchResult parseSearchResult(String json) {
        SearchResult result = emptySearchResult();
        try {
            JSONObject object = new JSONObject(json);
            // getJSONObject and getJSONArray throw when a key is missing, which ends parsing
            // there; page fields already set stay set.
            JSONObject page = object.getJSONObject("pageInfo");
            result.getMeta().setCurrentPage(JsonUtils.getInt(page, "currentPage"));
            result.getMeta().setTotalPage(JsonUtils.getInt(page, "totalPage"));
            result.getMeta().setPageSize(JsonUtils.getInt(page, "pageSize"));
            result.getMeta().setTotal(JsonUtils.getInt(page, "total"));
            // Products are appended one at a time, so an error at the third product leaves the
            // first two in the result.
            parseProducts(object.getJSONArray("productList"), result.getProducts());
        } catch (Exception e) {
            LibLogger.error(e.toString());
        }
        return result;
    }

    public static CategoryList emptyCategoryList() {
        CategoryList categoryList = new CategoryList();
        categoryList.setGroups(new ArrayList<ProductGroup>());
        return categoryList;
    }

    /**
     * The brand id is kept with the group, which the screens compare with a tab code.
     */
    public static CategoryList parseCategoryList(String json) {
        CategoryList categoryList = emptyCategoryList();
        try {
            JSONObject object = new JSONObject(json);
            categoryList.setTimestamp(JsonUtils.getLong(object, "timestamp"));
            JSONArray brands = object.getJSONArray("brandList");
            for (int i = 0; i < brands.length(); i++) {
                JSONObject brand = brands.getJSONObject(i);
                ProductGroup group = new ProductGroup();
                group.setBrandId(JsonUtils.getInt(brand, "id"));
                group.setTitle(JsonUtils.getString(brand, "name"));
                group.setDescription(JsonUtils.getString(brand, "description"));
                ArrayList<ProductItem> items = new ArrayList<>();
                parseProducts(brand.getJSONArray("productList"), items);
                group.setItems(items);
                // A group is added only after its whole product array has parsed, so an error
                // inside a brand drops that brand and every brand after it.
                categoryList.getGroups().add(group);
            }
        } catch (Exception e) {
            LibLogger.error(e.toString());
        }
        return categoryList;
    }

    public static CategoryList parseCategoryStream(InputStream stream) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            // read returns -1 at the end of the stream, which ends the loop; a read of zero bytes
            // just loops again.
            while ((n = stream.read(buffer)) >= 0) {
                out.write(buffer, 0, n);
            }
            stream.close();
            // toString decodes the bytes with the platform default charset.
            return parseCategoryList(out.toString());
        } catch (Exception e) {
            LibLogger.error(e.toString());
            return emptyCategoryList();
        }
    }

    /**
     * Throws at the first element that is not an object, leaving the items already added in the
     * list.
     */
    private static void parseProducts(JSONArray products, ArrayList<ProductItem> items) throws Exception {
        for (int i = 0; i < products.length(); i++) {
            JSONObject product = products.getJSONObject(i);
            ProductItem item = new ProductItem();
            item.setId(JsonUtils.getInt(product, "id"));
            item.setName(JsonUtils.getString(product, "name"));
            item.setImageUrl(JsonUtils.getString(product, "icon"));
            item.setPrice(JsonUtils.getLong(product, "price"));
            items.add(item);
        }
    }
}
