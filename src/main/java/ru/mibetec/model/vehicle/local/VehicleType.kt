/*
 * Builds the app's vehicle-type tree from the backend's DTOs recursively, with each child carrying
 * its parent's id.
 */
package ru.mibetec.model.vehicle.local

/** A vehicle type of the backend's tree, with its place in it ([parentId], [children]). */
data class VehicleType(
    val id: Int,
    val title: String,
    val description: String?,
    val parentId: Int?,
    val children: List<VehicleType>,
    /** Whether a courier can choose it. */
    val isActive: Boolean,
    val tags: List<String>,
    val sortOrder: Int,
    /** The models of this type. */
    val models: List<VehicleModel> = emptyList(),
) {
    /**
     * DTOs without a vehicleTypeId are dropped together with their whole subtree. Siblings are
     * sorted by sortOrder with missing ones last, so 2, null, 1 becomes 1, 2, null, though a
     * missing sortOrder is stored as 0. A missing isSelectable counts as selectable, and models
     * without a modelId are dropped.
     */
    companion object {
        /** The tree of [dtos], each type given [parentId]. */
        @JvmStatic
        fun fromDtos(dtos: List<vehicle.VehicleType>, parentId: Int? = null): List<VehicleType> =
            dtos.filter { it.vehicleTypeId != null }
                .sortedBy { it.sortOrder ?: Int.MAX_VALUE }
                .map { dto ->
                    VehicleType(
                        id = dto.vehicleTypeId!!,
                        title = dto.name.orEmpty(),
                        description = dto.description,
                        parentId = parentId,
                        children = fromDtos(dto.vehicleTypes.orEmpty(), dto.vehicleTypeId),
                        isActive = dto.isSelectable ?: true,
                        tags = dto.tags.orEmpty(),
                        sortOrder = dto.sortOrder ?: 0,
                        models = dto.vehicleModels.orEmpty().mapNotNull { model ->
                            model.modelId?.let { VehicleModel(it, model.name.orEmpty(), model.tonnage, model.volume, dto.vehicleTypeId!!) }
                        },
                    )
                }
    }
}
