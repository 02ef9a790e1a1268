package unnamed

/**
 * Every level, from data down to rules, may be null.
 */
class MenuItemsResponse {
    var data: CategoryContainer? = null
}

class CategoryContainer {
    var categories: List<Category>? = null
}

class Category {
    var items: List<CategoryItem>? = null
}

class CategoryItem {
    var rules: Rules? = null

    class Rules {
        var fieldKey: String? = null
        var urlHint: String? = null
    }
}
